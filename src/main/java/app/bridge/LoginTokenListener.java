package app.bridge;

import runtime.LogFormatter;

import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import tuples.KeyValuePair;
import collections.ResultMapper;

/**
 * Relays the one-tap login token result. There is no reply-once guard here: every branch except
 * one answers the Result, so the SDK should reach a replying branch only once per call.
 */
public final class LoginTokenListener implements TokenResultListener {
    public final MethodChannel.Result result;

    public LoginTokenListener(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onTokenSuccess(String str) {
        System.out.println(LogFormatter.concat("一键登录Token获取成功: ", str));
        try {
            TokenRet fromJson = TokenRet.fromJson(str);
            if (fromJson != null) {
                System.out.println("Token解析成功:");
                System.out.println("- Code: " + fromJson.getCode());
                System.out.println("- Message: " + fromJson.getMsg());
                System.out.println("- Token: " + fromJson.getToken());
                System.out.println("- RequestId: " + fromJson.getRequestId());
                String code = fromJson.getCode();
                if (code != null) {
                    switch (code) {
                        case "600000": {
                            String token = fromJson.getToken();
                            // A reply with success=true requires a non-empty token. A success code
                            // with an empty or null token is reported as a failure.
                            if (token != null && token.length() != 0) {
                                KeyValuePair[] pairArr = {
                                        new KeyValuePair("success", true),
                                        new KeyValuePair("token", fromJson.getToken()),
                                        new KeyValuePair("message", "登录成功")
                                };
                                Map mapOf = ResultMapper.mapOf(pairArr);
                                this.result.success(mapOf);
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
                            hashMap.put("message", "授权页面异常: " + fromJson.getMsg());
                            this.result.success(hashMap);
                            return;
                        }
                        // Any other code, and a null code, falls through to the generic failure
                        // reply below.
                        default:
                            break;
                    }
                }
                Map<String, Object> hashMap2 = new HashMap<>();
                hashMap2.put("success", false);
                hashMap2.put("message", "登录失败: " + fromJson.getMsg());
                String code1 = fromJson.getCode();
                // The "code" entry is always present, as an empty string when the SDK sent none.
                hashMap2.put("code", code1 == null ? "" : code1);
                this.result.success(hashMap2);
                return;
            }
            // fromJson returned null, so the raw payload is logged and a parse failure is
            // reported.
            System.out.println("Token解析失败，原始数据: " + str);
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("success", false);
            hashMap.put("message", "Token解析失败");
            this.result.success(hashMap);
        } catch (Exception e) {
            System.out.println(LogFormatter.concat("Token处理异常: ", e.getMessage()));
            Map<String, Object> hashMap3 = new HashMap<>();
            hashMap3.put("success", false);
            hashMap3.put("message", "Token处理异常: " + e.getMessage());
            this.result.success(hashMap3);
        }
    }

    @Override
    public void onTokenFailed(String str) {
        System.out.println(LogFormatter.concat("一键登录失败: ", str));
        Map<String, Object> map = new HashMap<>();
        map.put("success", false);
        // The raw payload is appended as is. A null payload yields the text "null".
        map.put("message", "登录失败: " + str);
        this.result.success(map);
    }
}
