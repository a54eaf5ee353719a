/* Stand-in for the Flutter engine embedding: the binary messenger that channels are built on. */
package b3;

import messaging.MessageSender;

public interface f_2 extends MessageSender {
}
