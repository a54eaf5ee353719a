/*
 * Holds a b_2 built from argument 1 next to the one created for "flutter/settings" from the
 * messenger.
 */
package app.flutter.channels;

import app.flutter.channels.b_2;

public final class SettingsChannelHolder {
    public final b_2 placeholderChannel = new b_2(1);
    public final b_2 channel;

    public SettingsChannelHolder(s2.b_2 messenger) {
        channel = new b_2(messenger, "flutter/settings", b3.j_2.a);
    }
}
