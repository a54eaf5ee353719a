/*
 * Stand-in for the Flutter engine embedding: an event channel. The Dart side's "listen" and
 * "cancel" calls reach the stream handler; the sink sends events and errors as encoded replies.
 */
package b3;

import app.flutter.channels.h_2;

public final class EventChannel {
    public final f_2 messenger;
    public final String name;

    public EventChannel(f_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.sendMessage(name, (message, reply) -> {
            h_2 call = q_2.a.decodeMethodCall(message);
            if ("listen".equals(call.d)) {
                handler.onListen(call.e, new g_2() {
                    @Override
                    public void b(Object event) {
                        messenger.sendBuffer(name, q_2.a.a(event));
                    }

                    @Override
                    public void a(String errorCode, String errorMessage) {
                        messenger.sendBuffer(name, q_2.a.c(errorCode, errorMessage, null));
                    }
                });
            } else if ("cancel".equals(call.d)) {
                handler.onCancel(call.e);
            } else {
                reply.a(null);
                return;
            }
            reply.a(q_2.a.a(null));
        });
    }
}
