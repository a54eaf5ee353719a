/*
 * Builds a MethodChannel from the messenger, the name "flutter/platform_views" and the standard
 * method codec, then passes it an EngineChannelHandler of kind 6 that holds this bridge.
 */
package app.flutter.channels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import io.flutter.plugin.platform.PlatformViewsControllerDelegator;

public final class PlatformViewsBridge {
    public PlatformViewsControllerDelegator delegator;
    public final MethodChannel channel;

    public PlatformViewsBridge(DartExecutor messenger) {
        EngineChannelHandler handler = new EngineChannelHandler(6, this);
        MethodChannel channel = new MethodChannel(messenger, "flutter/platform_views", StandardMethodCodec.INSTANCE);
        this.channel = channel;
        channel.setMethodCallHandler(handler);
    }
}
