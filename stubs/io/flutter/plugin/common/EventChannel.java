/*
 * Stand-in for the Flutter engine embedding: an event channel. The Dart side's "listen" and
 * "cancel" calls reach the stream handler; the sink sends events and errors as encoded replies.
 */
package io.flutter.plugin.common;

import app.flutter.channels.MethodCall;

public final class EventChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Starts and ends the stream of an event channel. */
    public interface StreamHandler {
        void onListen(Object arguments, EventSink sink);

        void onCancel(Object arguments);
    }

    /** The sink of an event channel's stream. */
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage);
    }

    public void setStreamHandler(StreamHandler handler) {
        StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = codec.decodeMethodCall(message);
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        messenger.send(name, codec.encodeSuccessEnvelope(event));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage) {
                        messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, null));
                    }
                });
            } else if ("cancel".equals(call.method)) {
                handler.onCancel(call.arguments);
            } else {
                reply.reply(null);
                return;
            }
            reply.reply(codec.encodeSuccessEnvelope(null));
        });
    }
}
