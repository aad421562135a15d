// Stand-in for the carrier number-auth SDK's TokenResultListener (a sign-in service, not served).
package com.mobile.auth.gatewayauth;

/** Receives the SDK's result JSON. */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
