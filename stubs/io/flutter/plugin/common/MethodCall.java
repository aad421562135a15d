// Stand-in for the Flutter engine's MethodCall (the engine is not served): only what the plug-ins call.
package io.flutter.plugin.common;

import java.util.Map;

/** A method name and its arguments, as Dart sent them. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument of that key when the arguments are a map, else null. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Non-map arguments give null here; Flutter's MethodCall throws ClassCastException unless
        // they are null or a JSONObject.
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }
}
