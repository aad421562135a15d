// Stand-in for the carrier number-auth SDK's PnsReporter (a sign-in service, not served).
package com.mobile.auth.gatewayauth;

/** The SDK's own logging switch. */
public final class PnsReporter {
    /** The stand-in keeps no log of its own, so there is nothing to switch. */
    public void setLoggerEnable(boolean enable) {
    }
}
