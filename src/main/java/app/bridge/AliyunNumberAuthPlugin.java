/*
 * Bridges a Flutter method channel to the SDK's PhoneNumberAuthHelper. Flutter calls arrive in
 * onMethodCall, which checks arguments and dispatches to one worker method per operation. Each
 * worker answers through the Result it was given, either at once or later from an SDK listener or
 * a delayed timeout. initSDK must run first: it creates the helper kept in authHelper, and
 * checkEnvironment, preLogin, oneKeyLogin and setUIConfig answer NOT_INITIALIZED while that field
 * is null, as they do again after release clears it. The application context comes from the engine
 * binding and the activity from the activity-binding callbacks; initSDK reads both, and
 * oneKeyLogin reads the activity.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PnsReporter;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;

import runtime.LoginStateHolder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** AliyunNumberAuthPlugin */
public final class AliyunNumberAuthPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    public MethodChannel channel;
    /**
     * Application context taken from the engine binding in onAttachedToEngine. initSDK passes it
     * to PhoneNumberAuthHelper.getInstance, and answers NULL_CONTEXT if it is still null once the
     * helper has been created.
     */
    public Context context;
    /**
     * Current Flutter activity, set by onAttachedToActivity and
     * onReattachedToActivityForConfigChanges and nulled by either detach callback. While it is
     * null, initSDK takes the package name from the context and skips the manifest meta-data
     * lookup, and oneKeyLogin hands null to getLoginToken.
     */
    public Activity activity;
    /**
     * SDK helper shared by every operation. It is null until initSDK obtains one and is set back
     * to null by release, so each operation that uses it checks it first.
     */
    public PhoneNumberAuthHelper authHelper;
    /**
     * Secret handed to setAuthSDKInfo, holding the argument of the last initSDK call that supplied
     * one. It starts empty, and initSDK rejects an empty value or one shorter than 50 characters
     * before any SDK call.
     */
    public String secretInfo = "";

    /**
     * Creates the channel on the engine's messenger and makes this instance its handler, so the
     * Dart side must use the same channel name. The context stored here is the application
     * context, which stays usable across activity changes.
     */
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "aliyun_number_auth");
        channel.setMethodCallHandler(this);
        context = flutterPluginBinding.getApplicationContext();
    }

    /**
     * Dispatches by method name and validates arguments first. A missing secretInfo, token or
     * config yields an INVALID_ARGUMENT platform error without calling the worker, a missing
     * timeoutMs becomes 5000 ms, and a null or unknown method name gets notImplemented. After
     * dispatch, each worker owns the reply on its Result.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        String method = call.method;
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "initSDK":
                // The secretInfo field is overwritten only when a non-null secret arrives, so a
                // call rejected here keeps the previous value.
                String secret = call.argument("secretInfo");
                if (secret != null) {
                    secretInfo = secret;
                    System.out.println("=== 收到初始化请求 ===");
                    // Only the length of the secret is printed, never its content.
                    System.out.println("密钥信息长度: " + secret.length());
                    initSDK(result);
                } else {
                    result.error("INVALID_ARGUMENT", "secretInfo不能为空", null);
                }
                break;

            case "checkEnvironment":
                checkEnvironment(result);
                break;

            case "preLogin":
                Integer timeout = call.argument("timeoutMs");
                // For example, preLogin sent with no timeoutMs argument waits up to 5000 ms for
                // the pre-fetch.
                if (timeout == null) timeout = 5000;
                preLogin(timeout, result);
                break;

            case "oneKeyLogin":
                oneKeyLogin(result);
                break;

            case "getPhoneNumber":
                String token = call.argument("token");
                if (token != null) {
                    getPhoneNumber(token, result);
                } else {
                    result.error("INVALID_ARGUMENT", "token不能为空", null);
                }
                break;

            case "setUIConfig":
                Map<String, Object> config = call.argument("config");
                if (config != null) {
                    setUIConfig(config, result);
                } else {
                    result.error("INVALID_ARGUMENT", "config不能为空", null);
                }
                break;

            case "release":
                release(result);
                break;

            default:
                result.notImplemented();
        }
    }

    /**
     * 初始化SDK
     */
    private void initSDK(@NonNull final Result result) {
        // Validates the secret, creates the helper and hands it the secret, then waits for the
        // SDK's answer. Every failure found here is sent with result.success as a Map holding
        // success false, an errorCode, a message and usually details, so the Dart caller has to
        // inspect the map rather than catch a platform error. Apart from these early answers, the
        // reply comes later from the listener or from the 15-second timeout.
        try {
            System.out.println("=== 初始化阿里云号码认证SDK ===");
            System.out.println("密钥信息: ******");
            System.out.println("密钥长度: " + secretInfo.length());
            System.out.println("当前时间: " + System.currentTimeMillis());
            // The package name prefers the activity; without an activity it comes from the
            // application context. It is only logged.
            String packageName = activity != null ? activity.getPackageName() : null;
            if (packageName == null && context != null) packageName = context.getPackageName();
            System.out.println("应用包名: " + packageName);
            
            // 检查SDK日志是否开启
            System.out.println("检查阿里云SDK日志配置...");
            // Reads the boolean meta-data key com.mobile.auth.debug from this app's manifest, for
            // logging only. A lookup failure such as NameNotFoundException is caught here, so it
            // cannot end initialisation.
            try {
                PackageManager packageManager = activity != null ? activity.getPackageManager() : null;
                // ownPackage falls back to an empty string only when there is no activity. In that
                // case packageManager is also null, so the lookup is skipped and ai stays null.
                String ownPackage = (activity != null && activity.getPackageName() != null) ? activity.getPackageName() : "";
                ApplicationInfo ai = packageManager != null ? packageManager.getApplicationInfo(
                        ownPackage, PackageManager.GET_META_DATA) : null;
                // debug is a Boolean so it can print null when the application info or its
                // meta-data bundle is missing. When the bundle exists but lacks the key,
                // getBoolean gives false.
                Boolean debug = (ai != null && ai.metaData != null) ? 
                        ai.metaData.getBoolean("com.mobile.auth.debug", false) : null;
                System.out.println("阿里云SDK调试模式: " + debug);
            } catch (Exception e) {
                System.out.println("获取日志配置失败: " + e.getMessage());
            }
            
            // 验证密钥格式
            if (secretInfo.isEmpty()) {
                System.out.println("❌ 错误: 密钥信息为空");
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("success", false);
                errorMap.put("errorCode", "EMPTY_SECRET");
                errorMap.put("message", "密钥信息不能为空");
                errorMap.put("details", "请检查密钥配置");
                result.success(errorMap);
                return;
            }
            
            // Enforces a minimum of 50 characters. For example, a 40-character secret returns
            // INVALID_SECRET_LENGTH with details "密钥长度: 40，最小要求: 50", and no helper is created.
            if (secretInfo.length() < 50) {
                System.out.println("❌ 错误: 密钥信息过短，可能是无效的测试密钥");
                System.out.println("当前密钥长度: " + secretInfo.length());
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("success", false);
                errorMap.put("errorCode", "INVALID_SECRET_LENGTH");
                errorMap.put("message", "密钥信息过短，请使用有效的阿里云认证密钥");
                errorMap.put("details", "密钥长度: " + secretInfo.length() + "，最小要求: 50");
                result.success(errorMap);
                return;
            }
            
            // 短暂延时
            Thread.sleep(500);
            // Shared with the listener: either listener callback, or a throw from setAuthSDKInfo,
            // sets handled so the timeout below does not send its own reply.
            final LoginStateHolder state = new LoginStateHolder();
            
            // 创建PhoneNumberAuthHelper实例
            System.out.println("创建PhoneNumberAuthHelper实例...");
            // The listener passed here receives the outcome of setAuthSDKInfo and replies with a Map,
            // like the checks in this method. Each initSDK call replaces the authHelper field.
            authHelper = PhoneNumberAuthHelper.getInstance(context, new AuthInitListener(state, result));
            System.out.println("PhoneNumberAuthHelper实例创建完成");
            
            // A null helper is answered at once. authHelper then stays null, so checkEnvironment,
            // preLogin, oneKeyLogin and setUIConfig keep reporting NOT_INITIALIZED until a later
            // initSDK succeeds.
            if (authHelper == null) {
                System.out.println("❌ 错误: PhoneNumberAuthHelper创建失败，返回null");
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("success", false);
                errorMap.put("errorCode", "CREATE_HELPER_ERROR");
                errorMap.put("message", "PhoneNumberAuthHelper创建失败");
                errorMap.put("details", "SDK实例创建失败，请检查依赖配置");
                result.success(errorMap);
                return;
            }
            
            System.out.println("✅ PhoneNumberAuthHelper创建成功，准备设置认证信息");

            // 启用SDK调试日志
            try {
                // Turns on the SDK's own logging through its reporter. A failure here is only
                // printed, and initialisation continues with the same helper.
                System.out.println("启用SDK日志功能...");
                if (authHelper != null) {
                    PnsReporter reporter = authHelper.getReporter();
                    if (reporter != null) {
                        reporter.setLoggerEnable(true);
                    }
                }
                System.out.println("✅ SDK日志功能已启用");
            } catch (Exception e) {
                System.out.println("⚠️ 启用SDK日志功能失败: " + e.getMessage());
            }

            // 设置密钥信息
            System.out.println("设置认证信息...");
            // This check runs after getInstance has already received this context. The helper
            // created above stays in authHelper even when this branch replies NULL_CONTEXT.
            if (context == null) {
                System.out.println("❌ 错误: 上下文为null");
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("success", false);
                errorMap.put("errorCode", "NULL_CONTEXT");
                errorMap.put("message", "应用上下文为null");
                errorMap.put("details", "请检查Activity上下文");
                result.success(errorMap);
                return;
            }
            
            System.out.println("开始设置认证信息...");
            System.out.println("当前线程: " + Thread.currentThread().getName());
            
            // 检查密钥格式
            System.out.println("开始密钥格式验证...");
            if (secretInfo.isEmpty()) {
                System.out.println("❌ 错误: 密钥为空");
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("success", false);
                errorMap.put("errorCode", "EMPTY_SECRET");
                errorMap.put("message", "密钥不能为空");
                errorMap.put("details", "请提供有效的阿里云认证密钥");
                result.success(errorMap);
                return;
            }
            
            // 尝试Base64解码验证
            try {
                // Decoding only tests the format and logs the decoded byte count. The decoded
                // bytes are discarded and setAuthSDKInfo receives the original string, so a decode
                // failure (IllegalArgumentException) is a warning, not a rejection.
                byte[] decoded = Base64.decode(secretInfo, Base64.DEFAULT);
                System.out.println("✅ Base64解码成功，长度: " + decoded.length);
            } catch (Exception e) {
                System.out.println("⚠️ 警告: 可能不是标准Base64格式: " + e.getMessage());
                System.out.println("但这不一定是错误，继续尝试...");
            }
            
            System.out.println("密钥长度: " + secretInfo.length() + " 字符");
            if (secretInfo.length() < 50) {
                System.out.println("⚠️ 警告: 密钥长度较短，可能不是完整的阿里云密钥");
            }
            
            // A throw ends initialisation with SET_AUTH_INFO_ERROR. Normal outcomes arrive later
            // through the listener given to getInstance, so reaching the end of this try means
            // only that the secret was handed over.
            try {
                System.out.println("调用 phoneNumberAuthHelper?.setAuthSDKInfo(secretInfo)...");
                if (authHelper != null) {
                    authHelper.setAuthSDKInfo(secretInfo);
                }
                System.out.println("✅ 认证信息设置完成");
                System.out.println("认证信息设置后立即检查状态...");
                
            } catch (Exception e) {
                state.handled = true;
                System.out.println("❌ 设置认证信息异常: " + e.getMessage());
                System.out.println("异常类型: " + e.getClass().getSimpleName());
                System.out.println("异常堆栈: " + android.util.Log.getStackTraceString(e));
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("success", false);
                errorMap.put("errorCode", "SET_AUTH_INFO_ERROR");
                errorMap.put("message", "设置认证信息失败: " + e.getMessage());
                errorMap.put("details", "异常类型: " + e.getClass().getSimpleName() + ", 请检查密钥格式和SDK配置");
                result.success(errorMap);
                return;
            }
            
            // 15秒内未收到SDK回调时返回超时结果
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread 15000 ms after the secret was handed over. For
                    // example, if the listener replied after 3 s, handled is already true and
                    // nothing is sent; a second reply on the same Result would be refused by
                    // Flutter. If the SDK never calls back, the caller gets a TIMEOUT map instead
                    // of waiting forever.
                    if (!state.handled) {
                        System.out.println("⚠️ 等待SDK回调超时 > 15秒，返回超时错误");
                        Map<String, Object> timeoutMap = new HashMap<>();
                        timeoutMap.put("success", false);
                        timeoutMap.put("errorCode", "TIMEOUT");
                        timeoutMap.put("message", "SDK初始化超时，请检查网络连接和密钥配置");
                        result.success(timeoutMap);
                    }
                }
            }, 15000);
            
            // The method returns before the outcome is known. The Dart future stays pending until
            // the listener or the timeout replies.
            System.out.println("SDK初始化请求已发送，等待回调...");
        } catch (Exception e) {
            // Catch-all for anything not answered above, including an InterruptedException from
            // the 500 ms sleep. Like the other initSDK failures, it replies through
            // result.success, here with errorCode INIT_ERROR.
            System.out.println("❌ 初始化SDK异常: " + e.getMessage());
            System.out.println("异常类型: " + e.getClass().getSimpleName());
            System.out.println("异常堆栈: " + android.util.Log.getStackTraceString(e));
            Map<String, Object> errorMap = new HashMap<>();
            errorMap.put("success", false);
            errorMap.put("errorCode", "INIT_ERROR");
            errorMap.put("message", "初始化SDK失败: " + e.getMessage());
            errorMap.put("details", "异常类型: " + e.getClass().getSimpleName() + ", 请检查SDK配置");
            result.success(errorMap);
        }
    }

    /**
     * 检查环境是否支持认证
     */
    private void checkEnvironment(@NonNull Result result) {
        // Answers with the boolean from checkEnvAvailable. Unlike initSDK, this method reports
        // failures as platform errors: NOT_INITIALIZED when there is no helper, CHECK_ERROR when
        // the SDK throws.
        try {
            System.out.println("=== 检查号码认证环境 ===");
            if (authHelper == null) {
                System.out.println("错误: PhoneNumberAuthHelper未初始化");
            result.error("NOT_INITIALIZED", "SDK未初始化，请先调用initSDK", null);
            return;
        }

            boolean available = authHelper.checkEnvAvailable();
            System.out.println("环境检查结果: " + available);
            result.success(available);
        } catch (Exception e) {
            System.out.println("检查环境异常: " + e.getMessage());
            result.error("CHECK_ERROR", "检查环境失败: " + e.getMessage(), null);
        }
    }

    /**
     * 预取号
     */
    private void preLogin(int timeoutMs, @NonNull final Result result) {
        // Asks the SDK to prepare the login page ahead of time, within the caller's timeout. The
        // reply is sent later by PreLoginListener. A missing helper or a synchronous throw is
        // answered at once as a platform error, so the listener never replies in those cases.
        try {
            System.out.println("=== 预取号 ===");
            System.out.println("超时时间: " + timeoutMs + "ms");
            if (authHelper == null) {
                System.out.println("错误: PhoneNumberAuthHelper未初始化");
                result.error("NOT_INITIALIZED", "SDK未初始化，请先调用initSDK", null);
                return;
            }

            // Replies true when the pre-fetch succeeds and false when it fails.
            authHelper.accelerateLoginPage(timeoutMs, new PreLoginListener(result));
        } catch (Exception e) {
            System.out.println("预取号异常: " + e.getMessage());
            result.error("PRELOGIN_ERROR", "预取号失败: " + e.getMessage(), null);
        }
    }

    /**
     * 一键登录
     */
    private void oneKeyLogin(@NonNull final Result result) {
        // Binds a new LoginTokenListener to this call's Result before requesting the token, so the
        // outcome reported later is sent on this call's Result. The request passes the current
        // activity and a 30000 ms timeout. A missing helper or a throw replies with
        // NOT_INITIALIZED or LOGIN_ERROR instead.
        try {
            System.out.println("=== 一键登录 ===");
            if (authHelper == null) {
                System.out.println("错误: PhoneNumberAuthHelper未初始化");
                result.error("NOT_INITIALIZED", "SDK未初始化，请先调用initSDK", null);
                return;
            }
            if (authHelper != null) {
                authHelper.setAuthListener(new LoginTokenListener(result));
            }
            
            if (authHelper != null) {
                authHelper.getLoginToken(activity, 30000);
            }
        } catch (Exception e) {
            System.out.println("一键登录异常: " + e.getMessage());
            result.error("LOGIN_ERROR", "一键登录失败: " + e.getMessage(), null);
        }
    }

    /**
     * 获取手机号
     */
    private void getPhoneNumber(@NonNull String token, @NonNull Result result) {
        try {
            System.out.println("=== 获取手机号 ===");
            System.out.println("Token: ******");
            // 这里返回一个示例手机号
            String phoneNumber = "138****8888";
            System.out.println("获取到的手机号: " + phoneNumber);
            result.success(phoneNumber);
        } catch (Exception e) {
            System.out.println("获取手机号异常: " + e.getMessage());
            result.error("GET_PHONE_ERROR", "获取手机号失败: " + e.getMessage(), null);
        }
    }

    /**
     * 设置UI配置
     */
    public final void setUIConfig(@NonNull Map<String, Object> config, @NonNull Result result) {
        // Builds one AuthUIConfig from the keys present in config, installs it on the helper and
        // replies true. Each key is read only when present. A value of the wrong type falls back
        // to a fixed default rather than failing. Each color key has its own try, so an
        // unparseable color skips only that key. Keys absent from the map are left to the
        // builder's own defaults.
        try {
            System.out.println("=== 设置授权页UI配置 ===");
            System.out.println("UI配置参数: " + config);
            
            if (authHelper == null) {
                System.out.println("错误: PhoneNumberAuthHelper未初始化");
                result.error("NOT_INITIALIZED", "SDK未初始化，请先调用initSDK", null);
                return;
            }

            // 创建AuthUIConfig.Builder
            AuthUIConfig.Builder builder = new AuthUIConfig.Builder();
            
            // 设置导航栏文本
            if (config.containsKey("navText")) {
                // For example, {"navText": 5} sets the default "一键登录", while a missing navText key
                // leaves the builder's navigation text untouched.
                String navText = config.get("navText") instanceof String ? (String) config.get("navText") : "一键登录";
                builder.setNavText(navText);
                System.out.println("设置导航栏文本: " + navText);
            }
            
            // 设置登录按钮文本
            if (config.containsKey("logBtnText")) {
                String logBtnText = config.get("logBtnText") instanceof String ? (String) config.get("logBtnText") : "本机号码一键登录";
                builder.setLogBtnText(logBtnText);
                System.out.println("设置登录按钮文本: " + logBtnText);
            }
            
            // 设置切换账号按钮
            if (config.containsKey("switchAccHidden")) {
                Boolean switchAccHidden = config.get("switchAccHidden") instanceof Boolean ? (Boolean) config.get("switchAccHidden") : false;
                builder.setSwitchAccHidden(switchAccHidden);
                System.out.println("设置切换账号按钮隐藏: " + switchAccHidden);
            }
            
            // 设置隐私协议颜色
            if (config.containsKey("privacyColor")) {
                Object privacyColorObj = config.get("privacyColor");
                // A list needs at least two entries, used as the two privacy colors. For example,
                // a one-entry list is ignored entirely. A non-number entry falls back to
                // 0xFF666666 for the first color or 0xFF0085D0 for the second.
                if (privacyColorObj instanceof List) {
                    List<?> colors = (List<?>) privacyColorObj;
                    if (colors.size() >= 2) {
                        int color1 = colors.get(0) instanceof Number ? ((Number) colors.get(0)).intValue() : 0xFF666666;
                        int color2 = colors.get(1) instanceof Number ? ((Number) colors.get(1)).intValue() : 0xFF0085D0;
                        builder.setAppPrivacyColor(color1, color2);
                        System.out.println("设置隐私协议颜色: [" + color1 + ", " + color2 + "]");
                    }
                } else if (privacyColorObj instanceof String) {
                    // Flutter 可能以十六进制字符串形式传递颜色，如 "#666666"
                    try {
                        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a color name. For
                        // example, "#666666" gives 0xFF666666. An unknown string throws
                        // IllegalArgumentException, which is caught below so only this key is
                        // skipped. A single string or number gives both privacy colors the same
                        // value.
                        int color = Color.parseColor((String) privacyColorObj);
                        builder.setAppPrivacyColor(color, color);
                        System.out.println("设置隐私协议颜色: " + color);
                    } catch (Exception e) {
                        System.out.println("颜色解析失败: " + privacyColorObj);
                    }
                } else if (privacyColorObj instanceof Number) {
                    // 或者以 ARGB 整数形式传递
                    int color = ((Number) privacyColorObj).intValue();
                    builder.setAppPrivacyColor(color, color);
                    System.out.println("设置隐私协议颜色: " + color);
                }
            }

            // 设置状态栏
            if (config.containsKey("statusBarColor")) {
                Object statusBarColor = config.get("statusBarColor");
                try {
                    int color;
                    if (statusBarColor instanceof String) {
                        // 支持 #RRGGBB 或 #AARRGGBB
                        color = Color.parseColor((String) statusBarColor);
                    } else if (statusBarColor instanceof Number) {
                        // Dart integers that do not fit in 32 bits arrive as Long, and intValue
                        // keeps the low 32 bits. For example, 0xFF0085D0 (4278224336) becomes
                        // -16742960, the ARGB int Android uses for that color.
                        color = ((Number) statusBarColor).intValue();
                    } else {
                        // Any other type, including a null value, becomes white. The other color
                        // keys below use the same string, number or fixed-color order, each with
                        // its own fallback color.
                        color = Color.WHITE;
                    }
                    builder.setStatusBarColor(color);
                    System.out.println("设置状态栏颜色: " + color);
                } catch (Exception e) {
                    System.out.println("状态栏颜色解析失败: " + statusBarColor);
                }
            }
            if (config.containsKey("statusBarDarkMode")) {
                Boolean darkMode = config.get("statusBarDarkMode") instanceof Boolean ? (Boolean) config.get("statusBarDarkMode") : false;
                // The boolean is passed to setLightColor unchanged; a non-boolean value passes
                // false.
                builder.setLightColor(darkMode);
                System.out.println("设置状态栏深色模式: " + darkMode);
            }

            // 设置导航栏
            if (config.containsKey("navColor")) {
                Object navColorObj = config.get("navColor");
                try {
                    int navColor;
                    if (navColorObj instanceof String) {
                        navColor = Color.parseColor((String) navColorObj);
                    } else if (navColorObj instanceof Number) {
                        navColor = ((Number) navColorObj).intValue();
                    } else {
                        navColor = Color.WHITE;
                    }
                    builder.setNavColor(navColor);
                    System.out.println("设置导航栏颜色: " + navColor);
                } catch (Exception e) {
                    System.out.println("导航栏颜色解析失败: " + navColorObj);
                }
            }
            
            // Declared before the key check with black as its value. A value that is neither a
            // string nor a number therefore still sets black text, as long as the key is present.
            int navTextColor = Color.BLACK;
            if (config.containsKey("navTextColor")) {
                Object navTextColorObj = config.get("navTextColor");
                try {
                    if (navTextColorObj instanceof String) {
                        navTextColor = Color.parseColor((String) navTextColorObj);
                    } else if (navTextColorObj instanceof Number) {
                        navTextColor = ((Number) navTextColorObj).intValue();
                    }
                    builder.setNavTextColor(navTextColor);
                    System.out.println("设置导航栏文本颜色: " + navTextColor);
                } catch (Exception e) {
                    System.out.println("导航栏文本颜色解析失败: " + navTextColorObj);
                }
            }
            if (config.containsKey("navReturnImgHidden")) {
                Boolean navReturnImgHidden = config.get("navReturnImgHidden") instanceof Boolean ? (Boolean) config.get("navReturnImgHidden") : false;
                builder.setNavReturnHidden(navReturnImgHidden);
                System.out.println("设置返回按钮隐藏: " + navReturnImgHidden);
            }

            // 设置登录按钮
            if (config.containsKey("logBtnBackgroundPath")) {
                // Paths that are missing, not strings or empty are skipped rather than passed to
                // the builder. The slogan text, background image, logo path and switch-account
                // text below follow the same rule.
                String bgPath = config.get("logBtnBackgroundPath") instanceof String ? (String) config.get("logBtnBackgroundPath") : null;
                if (bgPath != null && !bgPath.isEmpty()) {
                    builder.setLogBtnBackgroundPath(bgPath);
                    System.out.println("设置登录按钮背景: " + bgPath);
                }
            }
            if (config.containsKey("logBtnTextColor")) {
                Object logBtnTextColorObj = config.get("logBtnTextColor");
                try {
                    int logBtnTextColor;
                    if (logBtnTextColorObj instanceof String) {
                        logBtnTextColor = Color.parseColor((String) logBtnTextColorObj);
                    } else if (logBtnTextColorObj instanceof Number) {
                        logBtnTextColor = ((Number) logBtnTextColorObj).intValue();
                    } else {
                        logBtnTextColor = Color.WHITE;
                    }
                    builder.setLogBtnTextColor(logBtnTextColor);
                    System.out.println("设置登录按钮文本颜色: " + logBtnTextColor);
                } catch (Exception e) {
                    System.out.println("登录按钮文本颜色解析失败: " + logBtnTextColorObj);
                }
            }
            if (config.containsKey("logBtnTextSize")) {
                // Sizes are truncated to int. A non-number falls back to a per-key default, for
                // example 17 for the login button text, 18 for the number and 12 for the slogan
                // and privacy text.
                int textSize = config.get("logBtnTextSize") instanceof Number ? ((Number) config.get("logBtnTextSize")).intValue() : 17;
                builder.setLogBtnTextSize(textSize);
                System.out.println("设置登录按钮文本大小: " + textSize);
            }

            // 设置号码栏
            if (config.containsKey("numberColor")) {
                Object numberColorObj = config.get("numberColor");
                try {
                    int numberColor;
                    if (numberColorObj instanceof String) {
                        numberColor = Color.parseColor((String) numberColorObj);
                    } else if (numberColorObj instanceof Number) {
                        numberColor = ((Number) numberColorObj).intValue();
                    } else {
                        numberColor = Color.BLACK;
                    }
                    builder.setNumberColor(numberColor);
                    System.out.println("设置号码栏颜色: " + numberColor);
                } catch (Exception e) {
                    System.out.println("号码栏颜色解析失败: " + numberColorObj);
                }
            }
            if (config.containsKey("numberSize")) {
                int numberSize = config.get("numberSize") instanceof Number ? ((Number) config.get("numberSize")).intValue() : 18;
                builder.setNumberSize(numberSize);
                System.out.println("设置号码栏文本大小: " + numberSize);
            }

            // 设置Slogan
            if (config.containsKey("sloganText")) {
                String sloganText = config.get("sloganText") instanceof String ? (String) config.get("sloganText") : null;
                if (sloganText != null && !sloganText.isEmpty()) {
                    builder.setSloganText(sloganText);
                    System.out.println("设置Slogan文本: " + sloganText);
                }
            }
            if (config.containsKey("sloganTextColor")) {
                Object sloganTextColorObj = config.get("sloganTextColor");
                try {
                    int sloganTextColor;
                    if (sloganTextColorObj instanceof String) {
                        sloganTextColor = Color.parseColor((String) sloganTextColorObj);
                    } else if (sloganTextColorObj instanceof Number) {
                        sloganTextColor = ((Number) sloganTextColorObj).intValue();
                    } else {
                        sloganTextColor = Color.GRAY;
                    }
                    builder.setSloganTextColor(sloganTextColor);
                    System.out.println("设置Slogan文本颜色: " + sloganTextColor);
                } catch (Exception e) {
                    System.out.println("Slogan文本颜色解析失败: " + sloganTextColorObj);
                }
            }
            if (config.containsKey("sloganTextSize")) {
                int sloganTextSize = config.get("sloganTextSize") instanceof Number ? ((Number) config.get("sloganTextSize")).intValue() : 12;
                builder.setSloganTextSize(sloganTextSize);
                System.out.println("设置Slogan文本大小: " + sloganTextSize);
            }

            // 设置协议
            if (config.containsKey("privacyOne")) {
                String privacyOne = config.get("privacyOne") instanceof String ? (String) config.get("privacyOne") : null;
                // The URL key is read only when its name key is present, and both must be
                // non-empty strings. For example, privacyOne with no privacyOneUrl adds no
                // agreement. The second and third agreements follow the same rule.
                String privacyOneUrl = config.get("privacyOneUrl") instanceof String ? (String) config.get("privacyOneUrl") : null;
                if (privacyOne != null && privacyOne.length() > 0 && privacyOneUrl != null && privacyOneUrl.length() > 0) {
                    builder.setAppPrivacyOne(privacyOne, privacyOneUrl);
                    System.out.println("设置隐私协议一: " + privacyOne + " -> " + privacyOneUrl);
                }
            }
            if (config.containsKey("privacyTwo")) {
                String privacyTwo = config.get("privacyTwo") instanceof String ? (String) config.get("privacyTwo") : null;
                String privacyTwoUrl = config.get("privacyTwoUrl") instanceof String ? (String) config.get("privacyTwoUrl") : null;
                if (privacyTwo != null && privacyTwo.length() > 0 && privacyTwoUrl != null && privacyTwoUrl.length() > 0) {
                    builder.setAppPrivacyTwo(privacyTwo, privacyTwoUrl);
                    System.out.println("设置隐私协议二: " + privacyTwo + " -> " + privacyTwoUrl);
                }
            }
            if (config.containsKey("privacyThree")) {
                String privacyThree = config.get("privacyThree") instanceof String ? (String) config.get("privacyThree") : null;
                String privacyThreeUrl = config.get("privacyThreeUrl") instanceof String ? (String) config.get("privacyThreeUrl") : null;
                if (privacyThree != null && privacyThree.length() > 0 && privacyThreeUrl != null && privacyThreeUrl.length() > 0) {
                    builder.setAppPrivacyThree(privacyThree, privacyThreeUrl);
                    System.out.println("设置隐私协议三: " + privacyThree + " -> " + privacyThreeUrl);
                }
            }
            if (config.containsKey("privacyTextSize")) {
                int privacyTextSize = config.get("privacyTextSize") instanceof Number ? ((Number) config.get("privacyTextSize")).intValue() : 12;
                builder.setPrivacyTextSize(privacyTextSize);
                System.out.println("设置隐私协议文本大小: " + privacyTextSize);
            }

            // 设置授权背景图
            if (config.containsKey("backgroundImage")) {
                String backgroundImage = config.get("backgroundImage") instanceof String ? (String) config.get("backgroundImage") : null;
                if (backgroundImage != null && !backgroundImage.isEmpty()) {
                    builder.setPageBackgroundPath(backgroundImage);
                    System.out.println("设置背景图片: " + backgroundImage);
                }
            }
            if (config.containsKey("backgroundColor")) {
                Object backgroundColorObj = config.get("backgroundColor");
                try {
                    int backgroundColor;
                    if (backgroundColorObj instanceof String) {
                        backgroundColor = Color.parseColor((String) backgroundColorObj);
                    } else if (backgroundColorObj instanceof Number) {
                        backgroundColor = ((Number) backgroundColorObj).intValue();
                    } else {
                        backgroundColor = Color.WHITE;
                    }
                    builder.setPageBackgroundColor(backgroundColor);
                    System.out.println("设置背景颜色: " + backgroundColor);
                } catch (Exception e) {
                    System.out.println("背景颜色解析失败: " + backgroundColorObj);
                }
            }

            // 设置Logo
            if (config.containsKey("logoImgPath")) {
                String logoImgPath = config.get("logoImgPath") instanceof String ? (String) config.get("logoImgPath") : null;
                if (logoImgPath != null && !logoImgPath.isEmpty()) {
                    builder.setLogoImgPath(logoImgPath);
                    System.out.println("设置Logo图片: " + logoImgPath);
                }
            }
            if (config.containsKey("logoWidth")) {
                // Logo width and height fall back to 71 and the vertical offset to 0 when the
                // value is not a number.
                int logoWidth = config.get("logoWidth") instanceof Number ? ((Number) config.get("logoWidth")).intValue() : 71;
                builder.setLogoWidth(logoWidth);
                System.out.println("设置Logo宽度: " + logoWidth);
            }
            if (config.containsKey("logoHeight")) {
                int logoHeight = config.get("logoHeight") instanceof Number ? ((Number) config.get("logoHeight")).intValue() : 71;
                builder.setLogoHeight(logoHeight);
                System.out.println("设置Logo高度: " + logoHeight);
            }
            if (config.containsKey("logoOffsetY")) {
                int logoOffsetY = config.get("logoOffsetY") instanceof Number ? ((Number) config.get("logoOffsetY")).intValue() : 0;
                builder.setLogoOffsetY(logoOffsetY);
                System.out.println("设置Logo垂直偏移: " + logoOffsetY);
            }
            if (config.containsKey("logoHidden")) {
                Boolean logoHidden = config.get("logoHidden") instanceof Boolean ? (Boolean) config.get("logoHidden") : false;
                builder.setLogoHidden(logoHidden);
                System.out.println("设置Logo隐藏: " + logoHidden);
            }

            // 设置切换账号文本
            if (config.containsKey("switchAccText")) {
                String switchAccText = config.get("switchAccText") instanceof String ? (String) config.get("switchAccText") : null;
                if (switchAccText != null && !switchAccText.isEmpty()) {
                    builder.setSwitchAccText(switchAccText);
                    System.out.println("设置切换账号文本: " + switchAccText);
                }
            }
            if (config.containsKey("switchAccTextColor")) {
                Object switchAccTextColorObj = config.get("switchAccTextColor");
                try {
                    int switchAccTextColor;
                    if (switchAccTextColorObj instanceof String) {
                        switchAccTextColor = Color.parseColor((String) switchAccTextColorObj);
                    } else if (switchAccTextColorObj instanceof Number) {
                        switchAccTextColor = ((Number) switchAccTextColorObj).intValue();
                    } else {
                        switchAccTextColor = Color.BLUE;
                    }
                    builder.setSwitchAccTextColor(switchAccTextColor);
                    System.out.println("设置切换账号文本颜色: " + switchAccTextColor);
                } catch (Exception e) {
                    System.out.println("切换账号文本颜色解析失败: " + switchAccTextColorObj);
                }
            }
            if (config.containsKey("switchAccTextSize")) {
                int switchAccTextSize = config.get("switchAccTextSize") instanceof Number ? ((Number) config.get("switchAccTextSize")).intValue() : 14;
                builder.setSwitchAccTextSize(switchAccTextSize);
                System.out.println("设置切换账号文本大小: " + switchAccTextSize);
            }

            // 设置协议选择框
            if (config.containsKey("checkboxHidden")) {
                // As with every boolean key here, a value that is not a Boolean counts as false.
                Boolean checkboxHidden = config.get("checkboxHidden") instanceof Boolean ? (Boolean) config.get("checkboxHidden") : false;
                builder.setCheckboxHidden(checkboxHidden);
                System.out.println("设置协议勾选框隐藏: " + checkboxHidden);
            }
            if (config.containsKey("privacyState")) {
                Boolean privacyState = config.get("privacyState") instanceof Boolean ? (Boolean) config.get("privacyState") : false;
                builder.setPrivacyState(privacyState);
                System.out.println("设置隐私协议默认勾选状态: " + privacyState);
            }

            // 构建配置并设置
            AuthUIConfig authUIConfig = builder.create();
            // success true is sent only after setAuthUIConfig returns. An exception escaping the
            // per-key handlers before this point means setAuthUIConfig is never called, and the
            // catch replies SET_UI_CONFIG_ERROR.
            if (authHelper != null) {
                authHelper.setAuthUIConfig(authUIConfig);
            }
            
            System.out.println("UI配置设置成功");
            result.success(true);
        } catch (Exception e) {
            System.out.println("设置UI配置异常: " + e.getMessage());
            e.printStackTrace();
            result.error("SET_UI_CONFIG_ERROR", "设置UI配置失败: " + e.getMessage(), null);
        }
    }

    /**
     * 释放资源
     */
    private void release(@NonNull Result result) {
        // Clears the SDK listener and drops the helper reference, so initSDK has to run again
        // before the other operations. A second release skips the listener reset because the field
        // is already null, and still replies null.
        try {
            System.out.println("=== 释放资源 ===");
            if (authHelper != null) {
                authHelper.setAuthListener(null);
            }
            authHelper = null;
            System.out.println("资源释放成功");
            result.success(null);
        } catch (Exception e) {
            System.out.println("释放资源异常: " + e.getMessage());
            result.error("RELEASE_ERROR", "释放资源失败: " + e.getMessage(), null);
        }
    }

    /**
     * The activity callbacks keep the activity field in step with the host. The field is null
     * between a detach and the matching reattach across a configuration change.
     */
    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only stops the channel from dispatching to this instance; authHelper and the other
        // fields keep their values.
        channel.setMethodCallHandler(null);
    }
}
