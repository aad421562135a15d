/*
 * Turns the login token callback into a single map reply to a pending Flutter call. onTokenSuccess
 * parses the SDK JSON and branches on its code. Only code "600000" with a non-empty token yields
 * success true with the token, and "600001" returns without replying. Every other path, including
 * parse failures and exceptions, replies with success false and a message. onTokenFailed forwards
 * the raw JSON in its message, and all replies go through result.success.
 */
package app.bridge;

import runtime.LogFormatter;

import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import tuples.KeyValuePair;
import collections.ResultMapper;

public final class LoginTokenListener implements TokenResultListener {
    /**
     * The reply is left open on code "600001", so a later callback on this listener can still
     * answer it.
     */
    public final MethodChannel.Result result;

    public LoginTokenListener(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onTokenSuccess(String json) {
        System.out.println(LogFormatter.concat("一键登录Token获取成功: ", json));
        try {
            TokenRet ret = TokenRet.fromJson(json);
            if (ret != null) {
                System.out.println("Token解析成功:");
                System.out.println("- Code: " + ret.getCode());
                System.out.println("- Message: " + ret.getMsg());
                System.out.println("- Token: " + ret.getToken());
                System.out.println("- RequestId: " + ret.getRequestId());
                String code = ret.getCode();
                if (code != null) {
                    switch (code) {
                        case "600000": {
                            String token = ret.getToken();
                            // A success code with a null or empty token is still answered with
                            // success false.
                            if (token != null && token.length() != 0) {
                                KeyValuePair[] pairs = {
                                        new KeyValuePair("success", true),
                                        new KeyValuePair("token", ret.getToken()),
                                        new KeyValuePair("message", "登录成功")
                                };
                                this.result.success(ResultMapper.mapOf(pairs));
                                return;
                            }
                            Map<String, Object> hashMap = new HashMap<>();
                            hashMap.put("success", false);
                            hashMap.put("message", "登录成功但token为空");
                            this.result.success(hashMap);
                            return;
                        }
                        case "600001":
                            // The auth page is shown; the final result comes in a later callback.
                            System.out.println("授权页已唤起，等待用户操作...");
                            return;
                        case "600002": {
                            Map<String, Object> hashMap = new HashMap<>();
                            hashMap.put("success", false);
                            hashMap.put("message", "用户取消登录");
                            this.result.success(hashMap);
                            return;
                        }
                        case "600004": {
                            Map<String, Object> hashMap = new HashMap<>();
                            hashMap.put("success", false);
                            hashMap.put("message", "授权页面异常: " + ret.getMsg());
                            this.result.success(hashMap);
                            return;
                        }
                        // Unlisted codes leave the switch and reach the generic failure reply
                        // below.
                        default:
                            break;
                    }
                }
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("success", false);
                hashMap.put("message", "登录失败: " + ret.getMsg());
                // Only this generic branch adds a code key; a null code is sent as "" so Dart
                // always receives a string.
                hashMap.put("code", code == null ? "" : code);
                this.result.success(hashMap);
                return;
            }
            // fromJson returned null; the raw JSON is logged and a fixed parse-failure map is
            // returned.
            System.out.println("Token解析失败，原始数据: " + json);
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("success", false);
            hashMap.put("message", "Token解析失败");
            this.result.success(hashMap);
        } catch (Exception e) {
            System.out.println(LogFormatter.concat("Token处理异常: ", e.getMessage()));
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("success", false);
            hashMap.put("message", "Token处理异常: " + e.getMessage());
            this.result.success(hashMap);
        }
    }

    @Override
    public void onTokenFailed(String json) {
        System.out.println(LogFormatter.concat("一键登录失败: ", json));
        Map<String, Object> map = new HashMap<>();
        map.put("success", false);
        // Nothing is parsed here; the message is a fixed prefix followed by the raw JSON, which
        // becomes "null" when json is null.
        map.put("message", "登录失败: " + json);
        this.result.success(map);
    }
}
