/*
 * The constructor hands every plug-in a binding whose messenger is this Host, so a plug-in's
 * channel registers its handler here under the channel name. call then looks that handler up and
 * invokes it with a MethodCall and a fresh Replies that records what comes back. Engine attachment
 * comes before activity attachment, as the Flutter plug-in lifecycle orders them, and only the
 * auth and APK plug-ins receive the activity. Replies also works on its own, as a
 * MethodChannel.Result handed straight to a listener.
 */
package app.bridge;

import android.app.Activity;
import android.app.Application;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the Flutter engine's part: attaches the three plug-ins to one messenger and an activity,
 * and delivers Dart's method calls to the handler registered under the channel's name.
 */
final class Host implements BinaryMessenger {
    /**
     * The Robolectric application, which tests use to reach files and started activities.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a field so tests can inspect the auth plug-in's state.
     */
    final AliyunNumberAuthPlugin auth = new AliyunNumberAuthPlugin();
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    Host() {
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(app, this);
        // setup() drives a plain Activity from creation through to resumed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApkInstallerPlugin apk = new ApkInstallerPlugin();
        ImageSavePlugin image = new ImageSavePlugin();
        auth.onAttachedToEngine(binding);
        apk.onAttachedToEngine(binding);
        image.onAttachedToEngine(binding);
        // The lambda supplies this activity whenever the plug-in asks the binding for it.
        auth.onAttachedToActivity(() -> activity);
        apk.onAttachedToActivity(() -> activity);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        // A null handler unregisters the channel, so later calls to it find no handler.
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Delivers one call and returns its replies, printing each as it comes. */
    Replies call(String channel, String method, Object arguments) {
        Replies replies = new Replies();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        // An unregistered channel gets no reply at all, so the returned Replies has count 0.
        if (handler == null) {
            System.out.println("<- no handler is registered for " + channel);
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), replies);
        }
        return replies;
    }

    /** The replies to one call: success values, error codes, and notImplemented answers. */
    static final class Replies implements MethodChannel.Result {
        final List<Object> values = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        /**
         * Starts at 0 and counts notImplemented answers.
         */
        int notImplemented;

        int count() {
            return values.size() + errors.size() + notImplemented;
        }

        @Override
        public void success(Object result) {
            System.out.println("<- success: " + result);
            values.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            System.out.println("<- error: " + errorCode + ": " + errorMessage);
            // Only the code is kept; the message is only printed and the details are dropped.
            errors.add(errorCode);
        }

        @Override
        public void notImplemented() {
            System.out.println("<- notImplemented");
            notImplemented++;
        }
    }
}
