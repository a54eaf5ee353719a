/*
 * Holds restoration bytes and two send flags for "flutter/restoration", and ChannelResultHandler
 * writes restorationData on kind 0 success. The constructor clears both flags, records whether
 * restoration is allowed and passes an EngineChannelHandler of kind 9 to the channel.
 */
package app.flutter.channels;

import java.util.HashMap;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

public final class RestorationChannel {
    public final MethodChannel channel;
    public byte[] restorationData;
    public boolean dataSent;
    public boolean dataPending;
    public final boolean restorationAllowed;
    public ChannelResultHandler handler;

    public RestorationChannel(DartExecutor messenger, boolean enabled) {
        MethodChannel channel = new MethodChannel(messenger, "flutter/restoration", StandardMethodCodec.INSTANCE);
        dataPending = false;
        dataSent = false;
        EngineChannelHandler handler = new EngineChannelHandler(9, this);
        this.channel = channel;
        restorationAllowed = enabled;
        channel.setMethodCallHandler(handler);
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
