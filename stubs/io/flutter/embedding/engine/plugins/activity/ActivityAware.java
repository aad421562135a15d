// Stand-in for the Flutter engine's ActivityAware (the engine is not served): only what the plug-ins call.
package io.flutter.embedding.engine.plugins.activity;

/** A plug-in that the engine also attaches to its activity. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
