/* Stand-in for the Flutter engine embedding: the binary messenger contract of the platform side. */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** The handler of binary messages arriving on a channel. */
    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    /** Receives the binary reply to a sent message. */
    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
