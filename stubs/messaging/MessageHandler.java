/* Stand-in for the Flutter engine embedding: the handler of binary messages arriving on a channel. */
package messaging;

import java.nio.ByteBuffer;

public interface MessageHandler {
    void onMessage(ByteBuffer message, ReplyCallback reply);
}
