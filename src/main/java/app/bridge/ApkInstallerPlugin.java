/*
 * Exposes one Flutter method, "installApk", which hands an APK file to the system package
 * installer. onAttachedToEngine registers this object as the channel handler and keeps the
 * application context. onMethodCall then turns the file path into a content URI and starts an
 * ACTION_VIEW intent with it. Every outcome is reported through the Result, either as success text
 * or as an error code. The activity callbacks store no state.
 */
package app.bridge;

import runtime.Checks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

public final class ApkInstallerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * The Dart side must open a channel with exactly this name for its calls to reach
     * onMethodCall.
     */
    private static final String CHANNEL = "apk_installer";
    public MethodChannel channel;
    public Context context;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Checks.checkParameter("flutterPluginBinding", flutterPluginBinding);
        this.channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL);
        this.channel.setMethodCallHandler(this);
        // The application context is stored, not an activity, which is why the install intent
        // below needs FLAG_ACTIVITY_NEW_TASK.
        this.context = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Checks.checkParameter("binding", flutterPluginBinding);
        // Detaching before any attach leaves channel null; that case is reported as an
        // uninitialized-field failure instead of a NullPointerException.
        if (this.channel == null) {
            Checks.throwNotInitialized("channel");
        }
        this.channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        Checks.checkParameter("call", methodCall);
        Checks.checkParameter("result", result);
        // Any other method name falls through to notImplemented.
        if (Checks.areEqual(methodCall.method, "installApk")) {
            String filePath = methodCall.argument("filePath");
            // A missing argument skips to INVALID_ARGUMENT. An empty string passes this check, but
            // new File("") does not exist, so it ends as FILE_NOT_FOUND.
            if (filePath != null) {
                try {
                    if (context == null) {
                        result.error("NO_CONTEXT", "Context\u4e3a\u7a7a", null);
                        return;
                    }
                    File file = new File(filePath);
                    if (!file.exists()) {
                        result.error("FILE_NOT_FOUND", "APK\u6587\u4ef6\u4e0d\u5b58\u5728: " + filePath, null);
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The authority is the package name plus ".fileprovider", e.g.
                    // "com.example.app.fileprovider" for package "com.example.app". If no
                    // FileProvider with that authority covers the file's directory, getUriForFile
                    // throws IllegalArgumentException and the catch below reports INSTALL_ERROR.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Grant the installer read access to the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                    // Success only means the installer activity was started; whether installation
                    // completes is not reported back.
                    result.success("APK\u5b89\u88c5\u542f\u52a8\u6210\u529f");
                    return;
                } catch (Exception e) {
                    result.error("INSTALL_ERROR", "\u5b89\u88c5APK\u5931\u8d25: " + e.getMessage(), null);
                    return;
                }
            }
            result.error("INVALID_ARGUMENT", "filePath\u4e0d\u80fd\u4e3a\u7a7a", null);
            return;
        }
        result.notImplemented();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        Checks.checkParameter("binding", activityPluginBinding);
        activityPluginBinding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        Checks.checkParameter("binding", activityPluginBinding);
        activityPluginBinding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }
}
