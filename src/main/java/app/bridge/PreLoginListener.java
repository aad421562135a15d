/*
 * Reports the outcome of the pre-login step to a pending Flutter call as a plain boolean: true on
 * success, false on failure. vendor and ret are only logged, never returned.
 */
package app.bridge;

import runtime.LogFormatter;

import com.mobile.auth.gatewayauth.PreLoginResultListener;

import io.flutter.plugin.common.MethodChannel;

public final class PreLoginListener implements PreLoginResultListener {
    public final MethodChannel.Result result;

    public PreLoginListener(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onTokenFailed(String vendor, String ret) {
        System.out.println("预取号失败: " + vendor + ", " + ret);
        this.result.success(false);
    }

    @Override
    public void onTokenSuccess(String vendor) {
        System.out.println(LogFormatter.concat("预取号成功: ", vendor));
        this.result.success(true);
    }
}
