/*
 * Holder of two values whose meaning depends on where it is made: a method call (method the
 * method name, arguments the arguments) or a found library (method the zip file, arguments its
 * entry).
 */
package app.flutter.channels;

import java.util.Map;

public final class MethodCall {
    public final int kind;
    public Object method;
    public Object arguments;

    public MethodCall(int kind, boolean unused) {
        this.kind = kind;
    }

    public MethodCall(String method, Object arguments) {
        this.kind = 1;
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when the arguments are not a map. */
    public Object argument(String key) {
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}
