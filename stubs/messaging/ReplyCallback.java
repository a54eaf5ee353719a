/* Stand-in for the Flutter engine embedding: receives the binary reply to a sent message. */
package messaging;

import java.nio.ByteBuffer;

public interface ReplyCallback {
    void a(ByteBuffer reply);
}
