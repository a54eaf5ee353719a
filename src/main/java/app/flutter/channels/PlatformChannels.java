/*
 * Creates a b_2 with b3.j_2.a, named "flutter/system" for an s2.b_2 messenger and
 * "flutter/keyevent" for a b3.f_2 one.
 */
package app.flutter.channels;

import app.flutter.channels.b_2;

public final class PlatformChannels {
    public final b_2 channel;

    public PlatformChannels(s2.b_2 messenger) {
        channel = new b_2(messenger, "flutter/system", b3.j_2.a);
    }

    public PlatformChannels(b3.f_2 messenger) {
        channel = new b_2(messenger, "flutter/keyevent", b3.j_2.a);
    }
}
