// Stand-in for the carrier number-auth SDK's PreLoginResultListener (a sign-in service, not served).
package com.mobile.auth.gatewayauth;

/** Receives the outcome of a number pre-fetch. */
public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
