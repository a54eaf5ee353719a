/*
 * Holds a BasicMessageChannel built from argument 1 next to the one created for
 * "flutter/settings" from the messenger.
 */
package app.flutter.channels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.JSONMessageCodec;

public final class SettingsChannelHolder {
    public final BasicMessageChannel placeholderChannel = new BasicMessageChannel(1);
    public final BasicMessageChannel channel;

    public SettingsChannelHolder(DartExecutor messenger) {
        channel = new BasicMessageChannel(messenger, "flutter/settings", JSONMessageCodec.INSTANCE);
    }
}
