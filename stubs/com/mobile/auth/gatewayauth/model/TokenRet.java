// Stand-in for the carrier number-auth SDK's TokenRet (a sign-in service, not served).
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A result JSON object of the SDK: code, msg, token and requestId, each null when absent. */
public final class TokenRet {
    private final JSONObject json;

    private TokenRet(JSONObject json) {
        this.json = json;
    }

    /** Reads a result JSON object; null for text that is not one. */
    public static TokenRet fromJson(String text) {
        try {
            return new TokenRet(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getCode() {
        return json.optString("code", null);
    }

    public String getMsg() {
        return json.optString("msg", null);
    }

    public String getToken() {
        return json.optString("token", null);
    }

    public String getRequestId() {
        return json.optString("requestId", null);
    }
}
