// Stand-in for the Flutter engine's BinaryMessenger (the engine is not served): the host keeps
// each channel's handler under the channel's name and delivers Dart's calls to it.
package io.flutter.plugin.common;

/** Carries method calls between Dart and the plug-ins' channels. */
public interface BinaryMessenger {
    /** Registers the handler for the channel name; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
