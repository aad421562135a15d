/*
 * Answers one pending Flutter call with the result of the authentication SDK's initialization.
 * Both callbacks first check and then set the handled flag on the LoginStateHolder passed in, so
 * whichever callback arrives first replies and any later one is dropped. Success and failure are
 * both sent through result.success as maps, so the Dart side must read the "success" key instead
 * of relying on an error callback. Parsing the SDK JSON only adds log lines and fills failure
 * fields. A parse failure never blocks the reply.
 */
package app.bridge;

import runtime.LogFormatter;
import runtime.LoginStateHolder;

import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class AuthInitListener implements TokenResultListener {
    /**
     * The handled flag is set on the first callback and never reset here, so a holder that is
     * already marked handled makes this listener silent.
     */
    public final LoginStateHolder state;
    /**
     * The pending Flutter reply; the handled flag limits this listener to answering it at most
     * once.
     */
    public final MethodChannel.Result result;

    public AuthInitListener(LoginStateHolder state, MethodChannel.Result result) {
        this.state = state;
        this.result = result;
    }

    @Override
    public void onTokenSuccess(String json) {
        // Only the first init callback is reported back to Flutter.
        if (this.state.handled) {
            return;
        }
        this.state.handled = true;
        System.out.println(LogFormatter.concat("\u2705 SDK\u521d\u59cb\u5316\u6210\u529f: ", json));
        // A null payload skips parsing, and the details field falls back to a fixed text.
        if (json != null) {
            try {
                // The payload is parsed only for logging; the reply below uses the raw json, not
                // these fields.
                TokenRet ret = TokenRet.fromJson(json);
                if (ret != null) {
                    System.out.println("\u521d\u59cb\u5316\u8fd4\u56de\u4fe1\u606f:");
                    System.out.println("- Code: " + ret.getCode());
                    System.out.println("- Message: " + ret.getMsg());
                    System.out.println("- RequestId: " + ret.getRequestId());
                }
            } catch (Exception e) {
                System.out.println(LogFormatter.concat("\u89e3\u6790\u521d\u59cb\u5316\u8fd4\u56de\u4fe1\u606f\u5f02\u5e38: ", e.getMessage()));
            }
        }
        // The reply keys are success (true), message and details (the raw json, or the fallback
        // text when json is null).
        HashMap<String, Object> map = new HashMap<>();
        map.put("success", Boolean.TRUE);
        map.put("message", "SDK\u521d\u59cb\u5316\u6210\u529f");
        map.put("details", json == null ? "\u521d\u59cb\u5316\u6210\u529f" : json);
        this.result.success(map);
    }

    @Override
    public void onTokenFailed(String json) {
        // Only the first init callback is reported back to Flutter.
        if (this.state.handled) {
            return;
        }
        this.state.handled = true;
        System.out.println(LogFormatter.concat("\u274c SDK\u521d\u59cb\u5316\u5931\u8d25: ", json));
        // These defaults are used when json is null, cannot be parsed or lacks fields: errorCode
        // "INIT_FAILED", a fixed message, and details equal to the raw json.
        String details = json == null ? "\u672a\u77e5\u9519\u8bef" : json;
        String message = "SDK\u521d\u59cb\u5316\u5931\u8d25";
        String errorCode = "INIT_FAILED";
        if (json != null) {
            try {
                TokenRet ret = TokenRet.fromJson(json);
                if (ret != null) {
                    String code = ret.getCode();
                    // Each field overrides its default only when present. For example, a payload
                    // with code "600008" and no msg yields errorCode "600008" with the default
                    // message.
                    if (code != null) {
                        errorCode = code;
                    }
                    String msg = ret.getMsg();
                    if (msg != null) {
                        message = msg;
                    }
                    // Once the payload parses, details is rebuilt from errorCode and message,
                    // replacing the raw json. This happens even when both fields were missing, in
                    // which case both defaults are used.
                    details = "\u9519\u8bef\u7801: " + errorCode + ", \u9519\u8bef\u4fe1\u606f: " + message;
                    System.out.println("\u521d\u59cb\u5316\u5931\u8d25\u8be6\u7ec6\u4fe1\u606f:");
                    System.out.println("- Code: " + errorCode);
                    System.out.println("- Message: " + message);
                    System.out.println("- RequestId: " + ret.getRequestId());
                    // Human-readable explanation of the SDK result code.
                    String explanation;
                    // The switch only chooses the text for the log line after it and changes
                    // nothing in the reply. Unlisted codes, including the default "INIT_FAILED",
                    // take the default branch.
                    switch (errorCode) {
                        case "600000":
                            explanation = "\u6210\u529f";
                            break;
                        case "600001":
                            explanation = "\u5524\u8d77\u6388\u6743\u9875\u6210\u529f";
                            break;
                        case "600002":
                            explanation = "\u5524\u8d77\u6388\u6743\u9875\u5931\u8d25";
                            break;
                        case "600004":
                            explanation = "\u65b9\u6848\u53f7\u4e0d\u5b58\u5728\u6216\u83b7\u53d6\u8fd0\u8425\u5546\u914d\u7f6e\u4fe1\u606f\u5931\u8d25";
                            break;
                        case "600005":
                            explanation = "\u624b\u673a\u7ec8\u7aef\u4e0d\u5b89\u5168";
                            break;
                        case "600007":
                            explanation = "\u672a\u68c0\u6d4b\u5230SIM\u5361";
                            break;
                        case "600008":
                            explanation = "\u79fb\u52a8\u6570\u636e\u7f51\u7edc\u672a\u5f00\u542f";
                            break;
                        case "600009":
                            explanation = "\u65e0\u6cd5\u5224\u65ad\u8fd0\u8425\u5546";
                            break;
                        case "600010":
                            explanation = "\u672a\u77e5\u5f02\u5e38";
                            break;
                        case "600011":
                            explanation = "\u83b7\u53d6Token\u5931\u8d25";
                            break;
                        case "600012":
                            explanation = "\u9884\u53d6\u53f7\u5931\u8d25";
                            break;
                        case "600013":
                            explanation = "\u8fd0\u8425\u5546\u7ef4\u62a4\u5347\u7ea7\uff0c\u8be5\u529f\u80fd\u4e0d\u53ef\u7528";
                            break;
                        case "600014":
                            explanation = "\u8fd0\u8425\u5546\u7ef4\u62a4\u5347\u7ea7\uff0c\u8be5\u529f\u80fd\u8c03\u7528\u6b21\u6570\u5df2\u8fbe\u4e0a\u9650";
                            break;
                        case "600015":
                            explanation = "\u63a5\u53e3\u8d85\u65f6";
                            break;
                        case "600017":
                            explanation = "\u5bc6\u94a5\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5305\u540d\u3001\u5305\u7b7e\u540d\u6216AppId";
                            break;
                        case "600024":
                            explanation = "\u8bbe\u5907\u7ec8\u7aef\u652f\u6301\u8ba4\u8bc1";
                            break;
                        case "600025":
                            explanation = "\u63a5\u5165\u65b9\u8eab\u4efd\u4fe1\u606f\u6821\u9a8c\u5931\u8d25";
                            break;
                        case "600026":
                            explanation = "\u6388\u6743\u9875\u5df2\u5b58\u5728\u4e0d\u53ef\u518d\u6b21\u62c9\u8d77";
                            break;
                        case "600028":
                            explanation = "\u5165\u53c2\u9519\u8bef\uff08accessToken\uff0cjwtToken\uff09";
                            break;
                        case "600030":
                            explanation = "CSS\u5c5e\u6027\u4e0d\u5408\u89c4";
                            break;
                        case "600032":
                            explanation = "\u4e1a\u52a1\u7c7b\u578b\u9519\u8bef";
                            break;
                        case "600034":
                            explanation = "\u8bf7\u6c42\u53c2\u6570\u5df2\u5931\u6548";
                            break;
                        case "700000":
                            explanation = "\u7528\u6237\u53d6\u6d88\u6388\u6743\u9875";
                            break;
                        case "700002":
                            explanation = "\u7528\u6237\u70b9\u51fb\u6388\u6743\u9875\u767b\u5f55\u6309\u94ae";
                            break;
                        case "700003":
                            explanation = "\u7528\u6237\u70b9\u51fb\u6388\u6743\u9875\u534f\u8bae\u590d\u9009\u6846";
                            break;
                        case "700008":
                            explanation = "\u7528\u6237\u70b9\u51fb\u4e8c\u6b21\u5f39\u7a97\u786e\u8ba4\u6309\u94ae";
                            break;
                        case "700009":
                            explanation = "\u7528\u6237\u70b9\u51fb\u4e8c\u6b21\u5f39\u7a97\u53d6\u6d88\u6309\u94ae";
                            break;
                        default:
                            explanation = "\u672a\u77e5\u9519\u8bef\u7801\uff0c\u8bf7\u53c2\u8003\u963f\u91cc\u4e91\u6587\u6863";
                            break;
                    }
                    System.out.println("- \u9519\u8bef\u89e3\u91ca: " + explanation);
                }
            } catch (Exception e) {
                System.out.println(LogFormatter.concat("\u89e3\u6790\u521d\u59cb\u5316\u5931\u8d25\u4fe1\u606f\u5f02\u5e38: ", e.getMessage()));
            }
        }
        // The failure reply keys are success (false), errorCode, message and details. It is sent
        // through success, not error, so Dart reads the outcome from the map.
        HashMap<String, Object> map = new HashMap<>();
        map.put("success", Boolean.FALSE);
        map.put("errorCode", errorCode);
        map.put("message", message);
        map.put("details", details);
        this.result.success(map);
    }
}
