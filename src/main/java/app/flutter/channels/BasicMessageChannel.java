/*
 * A message channel: send sends a message encoded with the channel's codec and hands the decoded
 * reply to the given callback. The int constructor makes an unconnected placeholder.
 */
package app.flutter.channels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;

public final class BasicMessageChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final JSONMessageCodec codec;

    public BasicMessageChannel(int unused) {
        this.messenger = null;
        this.name = null;
        this.codec = null;
    }

    public BasicMessageChannel(BinaryMessenger messenger, String name, JSONMessageCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Receives the decoded reply to a message. */
    public interface Reply {
        void reply(Object reply);
    }

    public void send(Object message, Reply reply) {
        messenger.send(name, codec.encodeMessage(message),
                reply == null ? null : bytes -> reply.reply(codec.decodeMessage(bytes)));
    }
}
