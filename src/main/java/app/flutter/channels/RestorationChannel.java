/*
 * Holds restoration bytes and two send flags for "flutter/restoration", and ChannelResultHandler
 * writes restorationData on kind 0 success. The constructor clears both flags, records whether
 * restoration is allowed and passes an a_2 of kind 9 to the channel.
 */
package app.flutter.channels;

import java.util.HashMap;

import app.flutter.channels.a_2;

public final class RestorationChannel {
    public final b3.h_2 channel;
    public byte[] restorationData;
    public boolean dataSent;
    public boolean dataPending;
    public final boolean restorationAllowed;
    public ChannelResultHandler handler;

    public RestorationChannel(s2.b_2 messenger, boolean enabled) {
        b3.h_2 channel = new b3.h_2(messenger, "flutter/restoration", b3.q_2.a);
        dataPending = false;
        dataSent = false;
        a_2 handler = new a_2(9, this);
        this.channel = channel;
        restorationAllowed = enabled;
        channel.b(handler);
    }

    /**
     * Builds a map with enabled fixed to true and the given bytes under data, even when those
     * bytes are null.
     */
    public static HashMap buildRestorationMessage(byte[] byRef) {
        HashMap map = new HashMap();
        map.put("enabled", Boolean.TRUE);
        map.put("data", byRef);
        return map;
    }
}
