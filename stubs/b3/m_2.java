/* Stand-in for the Flutter engine embedding: handles method calls arriving on a method channel. */
package b3;

import app.flutter.channels.ChannelResultHandler;
import app.flutter.channels.h_2;

public interface m_2 {
    void d(h_2 call, ChannelResultHandler result);
}
