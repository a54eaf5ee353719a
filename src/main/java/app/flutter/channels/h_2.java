/*
 * Holder of two values whose meaning depends on where it is made: a method call (d the method
 * name, e the arguments), a channel's incoming call handler (d the handler, e the channel), or a
 * found library (d the zip file, e its entry).
 */
package app.flutter.channels;

import java.util.Map;

public final class h_2 {
    private static final h_2 shared = new h_2(0, false);

    public final int kind;
    public Object d;
    public Object e;

    public h_2(int kind, boolean unused) {
        this.kind = kind;
    }

    public h_2(String method, Object arguments) {
        this.kind = 1;
        this.d = method;
        this.e = arguments;
    }

    public static h_2 h() {
        return shared;
    }

    /** The argument under key, or null when the arguments are not a map. */
    public Object e(String key) {
        return e instanceof Map ? ((Map<?, ?>) e).get(key) : null;
    }
}
