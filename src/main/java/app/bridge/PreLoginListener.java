package app.bridge;

import runtime.LogFormatter;

import com.mobile.auth.gatewayauth.PreLoginResultListener;

import io.flutter.plugin.common.MethodChannel;

/**
 * Reports pre-fetch outcome as a bare boolean. Failure details are only logged.
 */
public final class PreLoginListener implements PreLoginResultListener {
    public final MethodChannel.Result result;

    public PreLoginListener(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onTokenFailed(String str, String str2) {
        System.out.println("预取号失败: " + str + ", " + str2);
        this.result.success(false);
    }

    @Override
    public void onTokenSuccess(String str) {
        System.out.println(LogFormatter.concat("预取号成功: ", str));
        this.result.success(true);
    }
}
