/* Stand-in for the Flutter engine embedding: the reply handed to a channel's message handler. */
package s2;

import messaging.ReplyCallback;

public interface f_2 extends ReplyCallback {
}
