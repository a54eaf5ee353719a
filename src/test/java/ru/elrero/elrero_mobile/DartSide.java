package ru.elrero.elrero_mobile;

import io.flutter.plugin.common.StandardMethodCodec;

import app.flutter.channels.MethodCall;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Plays the Dart side of the channels through the engine stand-in's messenger. */
final class DartSide {
    static final Object NOT_IMPLEMENTED = "not implemented";
    static final Object NO_REPLY = "no reply";

    static MainActivity start() {
        keystore.AndroidKeyStoreProvider.install();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Calls a method and returns the reply given so far: a value, an ErrorEnvelope or a marker. */
    static Object[] call(MainActivity activity, String channel, String method, Object arguments) {
        Object[] reply = {NO_REPLY};
        activity.messenger.dartSend(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)),
                bytes -> reply[0] = bytes == null ? NOT_IMPLEMENTED : StandardMethodCodec.INSTANCE.decodeEnvelope(bytes));
        return reply;
    }

    static Object callNow(MainActivity activity, String channel, String method, Object arguments) {
        Object[] reply = call(activity, channel, method, arguments);
        ShadowLooper.idleMainLooper();
        return reply[0];
    }

    static String errorCode(Object reply) {
        return ((StandardMethodCodec.ErrorEnvelope) reply).code;
    }

    /** Collects what the app sends on a channel: event values, error envelopes or method calls. */
    static List<Object> listen(MainActivity activity, String channel) {
        List<Object> received = new ArrayList<>();
        activity.messenger.setDartHandler(channel, (message, reply) -> {
            Object value;
            try {
                MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
                value = call.method + ":" + call.arguments;
            } catch (RuntimeException notACall) {
                value = StandardMethodCodec.INSTANCE.decodeEnvelope(message);
            }
            received.add(value);
            reply.reply(null);
        });
        return received;
    }
}
