/*
 * Stand-in for the Flutter engine embedding: a method channel. Calls from the Dart side are
 * decoded and handed to the handler with a ChannelResultHandler that encodes its reply;
 * invokeMethod calls a method on the Dart side.
 */
package io.flutter.plugin.common;

import app.flutter.channels.ChannelResultHandler;
import app.flutter.channels.MethodCall;

public final class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final StandardMethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name, StandardMethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Handles method calls arriving on a method channel. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, ChannelResultHandler result);
    }

    /** Sets the handler of calls from the Dart side; null removes it. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            ChannelResultHandler result = new ChannelResultHandler(1, this, reply);
            try {
                handler.onMethodCall(codec.decodeMethodCall(message), result);
            } catch (RuntimeException e) {
                result.sendError("error", e.getMessage(), null);
            }
        });
    }

    /** Calls a method on the Dart side; the callback, when given, gets the decoded reply. */
    public void invokeMethod(String method, Object arguments, ChannelResultHandler callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)), reply -> {
            if (callback == null) {
                return;
            }
            Object value = codec.decodeEnvelope(reply);
            if (reply == null) {
                callback.sendNotImplemented();
            } else if (value instanceof StandardMethodCodec.ErrorEnvelope) {
                StandardMethodCodec.ErrorEnvelope error = (StandardMethodCodec.ErrorEnvelope) value;
                callback.sendError(error.code, error.message, error.details);
            } else {
                callback.sendSuccess(value);
            }
        });
    }
}
