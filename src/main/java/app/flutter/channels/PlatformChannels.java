/*
 * Creates a BasicMessageChannel with the JSON message codec, named "flutter/system" for a
 * DartExecutor and "flutter/keyevent" for any other binary messenger.
 */
package app.flutter.channels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;

public final class PlatformChannels {
    public final BasicMessageChannel channel;

    public PlatformChannels(DartExecutor messenger) {
        channel = new BasicMessageChannel(messenger, "flutter/system", JSONMessageCodec.INSTANCE);
    }

    public PlatformChannels(BinaryMessenger messenger) {
        channel = new BasicMessageChannel(messenger, "flutter/keyevent", JSONMessageCodec.INSTANCE);
    }
}
