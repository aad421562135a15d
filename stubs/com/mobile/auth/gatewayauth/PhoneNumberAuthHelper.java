// Stand-in for the carrier number-auth SDK's PhoneNumberAuthHelper (a sign-in service, not served):
// it accepts a secret that decodes as Base64 and answers each call from that, through the listener
// it holds at the moment, as result JSON. It reaches no carrier.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.UUID;

public final class PhoneNumberAuthHelper {
    private final Context context;
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private boolean accepted;
    /** The page config last given, for a look at what the plug-in applied. */
    public AuthUIConfig authUIConfig;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        // This stub makes a new helper on every call, whereas the SDK's getInstance hands back one
        // shared instance.
        return new PhoneNumberAuthHelper(context, listener);
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void setAuthSDKInfo(String secret) {
        try {
            Base64.getDecoder().decode(secret);
            accepted = true;
            deliver(true, ret("600000", "SDK initialised", null));
        } catch (IllegalArgumentException e) {
            accepted = false;
            deliver(false, ret("600017", "The key could not be read: " + e.getMessage(), null));
        }
    }

    public boolean checkEnvAvailable() {
        return accepted;
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        String vendor = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
        if (accepted) {
            preLoginListener.onTokenSuccess(vendor);
        } else {
            preLoginListener.onTokenFailed(vendor, ret("600012", "Number pre-fetch failed: no accepted key", null));
        }
    }

    /** Shows the login page; the user's tap on its login button then yields a new token. */
    public void getLoginToken(Context pageContext, int timeout) {
        if (!accepted) {
            deliver(false, ret("600011", "Getting the token failed: no accepted key", null));
        } else if (pageContext == null) {
            deliver(false, ret("600002", "The login page could not be shown", null));
        } else {
            deliver(true, ret("600001", "Login page shown", null));
            deliver(true, ret("600000", "Token obtained", UUID.randomUUID().toString()));
        }
    }

    private void deliver(boolean success, String ret) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onTokenSuccess(ret);
        } else {
            listener.onTokenFailed(ret);
        }
    }

    private static String ret(String code, String msg, String token) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("token", token)
                    .put("requestId", UUID.randomUUID().toString()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
