/* Stand-in for the Flutter engine embedding: the binary messenger contract of the platform side. */
package messaging;

import java.nio.ByteBuffer;

public interface MessageSender {
    void sendBuffer(String channel, ByteBuffer message);

    void sendMessage(String channel, MessageHandler handler);

    void sendBufferWithCallback(String channel, ByteBuffer message, ReplyCallback callback);
}
