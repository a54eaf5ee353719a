/*
 * Builds a b3.h_2 from the messenger, the name "flutter/platform_views" and b3.q_2.a, then passes
 * it an a_2 of kind 6 that holds this bridge.
 */
package app.flutter.channels;

import app.flutter.channels.a_2;

import io.flutter.plugin.platform.PlatformViewsControllerDelegator;

public final class PlatformViewsBridge {
    public PlatformViewsControllerDelegator delegator;
    public final b3.h_2 channel;

    public PlatformViewsBridge(s2.b_2 messenger) {
        a_2 handler = new a_2(6, this);
        b3.h_2 channel = new b3.h_2(messenger, "flutter/platform_views", b3.q_2.a);
        this.channel = channel;
        channel.b(handler);
    }
}
