// Stand-in for the Flutter engine's ActivityPluginBinding (the engine is not served): only what the plug-ins call.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** What the engine hands an ActivityAware plug-in. */
public interface ActivityPluginBinding {
    /**
     * Flutter's binding also offers result and permission listeners.
     */
    Activity getActivity();
}
