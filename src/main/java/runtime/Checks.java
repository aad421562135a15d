/*
 * Static guards that turn a null parameter, or a field used before being set, into an exception
 * whose message names it, plus null-safe equality; the class cannot be instantiated.
 */
package runtime;

import java.util.Objects;

/**
 * Argument and state checks used by the plug-ins.
 */
public final class Checks {
    private Checks() {
    }

    /** Throws NullPointerException when a parameter that must not be null is null. */
    public static void checkParameter(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter " + name + " must not be null");
        }
    }

    /** Throws for a field that is used before it was set. */
    public static void throwNotInitialized(String name) {
        // Always throws, with a message such as "token has not been initialized"; it never returns
        // normally.
        throw new IllegalStateException(name + " has not been initialized");
    }

    /** Null-safe equality. */
    public static boolean areEqual(Object first, Object second) {
        // Two nulls count as equal, a null against a non-null value does not, and otherwise the
        // first argument's equals decides.
        return Objects.equals(first, second);
    }
}
