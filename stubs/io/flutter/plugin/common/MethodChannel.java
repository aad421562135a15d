// Stand-in for the Flutter engine's MethodChannel (the engine is not served): only what the plug-ins call.
package io.flutter.plugin.common;

/** A named channel whose handler answers Dart's method calls. */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Hands the handler to the messenger under this channel's name; null removes it. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        // Hands over the bare handler; Flutter wraps it to decode binary messages with the
        // channel's codec.
        messenger.setMessageHandler(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to one call; it may be answered only once. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
