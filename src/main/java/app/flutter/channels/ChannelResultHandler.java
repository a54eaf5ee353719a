/*
 * Each method branches on kind. Kind 0 works on the owner as a RestorationChannel, and every other
 * kind passes reply.reply a value built by the codec of the MethodChannel that is the owner.
 */
package app.flutter.channels;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/** Result of a channel call; kind 0 belongs to the restoration channel, other kinds send a reply. */
public final class ChannelResultHandler {
    public final Object owner;
    public final Object reply;
    public final int kind;

    public ChannelResultHandler(int kind, Object owner, Object reply) {
        this.kind = kind;
        this.owner = owner;
        this.reply = reply;
    }

    private void noOp() {}

    public final void sendError(String errorCode, String errorMessage, Object errorDetails) {
        switch (kind) {
            case 0:
                // Kind 0 only logs the error and passes nothing on.
                Log.e("RestorationChannel", "Error " + errorCode + " while sending restoration data to framework: " + errorMessage);
                return;
            default:
                ((BinaryMessenger.BinaryReply) reply).reply(((MethodChannel) owner).codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                return;
        }
    }

    public final void sendNotImplemented() {
        switch (kind) {
            case 0:
                
                return;
            default:
                ((BinaryMessenger.BinaryReply) reply).reply(null);
                return;
        }
    }

    public final void sendSuccess(Object object) {
        switch (kind) {
          // For kind 0 the stored bytes come from the reply field, and the success value is not
          // used.
          case 0: ((RestorationChannel)owner).restorationData = (byte[])reply;
                  return;
            default:
                ((BinaryMessenger.BinaryReply) reply).reply(((MethodChannel) owner).codec.encodeSuccessEnvelope(object));
                return;
        }
    }
}
