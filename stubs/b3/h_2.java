/*
 * Stand-in for the Flutter engine embedding: a method channel. Calls from the Dart side are
 * decoded and handed to the handler with a ChannelResultHandler that encodes its reply; a calls a
 * method on the Dart side.
 */
package b3;

import app.flutter.channels.ChannelResultHandler;

public final class h_2 {
    public final f_2 a;
    public final String b;
    public final q_2 c;

    public h_2(f_2 messenger, String name, q_2 codec) {
        this.a = messenger;
        this.b = name;
        this.c = codec;
    }

    /** Sets the handler of calls from the Dart side; null removes it. */
    public void b(m_2 handler) {
        if (handler == null) {
            a.sendMessage(b, null);
            return;
        }
        final b3.h_2 channel = this;
        a.sendMessage(b, (message, reply) -> {
            app.flutter.channels.h_2 owner = new app.flutter.channels.h_2(16, false);
            owner.d = handler;
            owner.e = channel;
            ChannelResultHandler result = new ChannelResultHandler(1, owner, (s2.f_2) reply::a);
            try {
                handler.d(c.decodeMethodCall(message), result);
            } catch (RuntimeException e) {
                result.sendError("error", e.getMessage(), null);
            }
        });
    }

    /** Calls a method on the Dart side; the callback, when given, gets the decoded reply. */
    public void a(String method, Object arguments, ChannelResultHandler callback) {
        a.sendBufferWithCallback(b, c.encodeMethodCall(new app.flutter.channels.h_2(method, arguments)), reply -> {
            if (callback == null) {
                return;
            }
            Object value = c.decodeEnvelope(reply);
            if (reply == null) {
                callback.sendNotImplemented();
            } else if (value instanceof q_2.ErrorEnvelope) {
                q_2.ErrorEnvelope error = (q_2.ErrorEnvelope) value;
                callback.sendError(error.code, error.message, error.details);
            } else {
                callback.sendSuccess(value);
            }
        });
    }
}
