/*
 * A single mutable flag that callbacks share by holding the same instance.
 */
package runtime;

/**
 * State shared by the callbacks of one initSDK call and its timeout: handled is set by whichever
 * replies first, so the others stay silent.
 */
public final class LoginStateHolder {
    /**
     * Starts false.
     */
    public boolean handled;
}
