/*
 * A message channel: a sends a message encoded with the channel's codec and hands the decoded
 * reply to the given callback. The int constructor makes an unconnected placeholder.
 */
package app.flutter.channels;

public final class b_2 {
    public final b3.f_2 messenger;
    public final String name;
    public final b3.j_2 codec;

    public b_2(int unused) {
        this.messenger = null;
        this.name = null;
        this.codec = null;
    }

    public b_2(b3.f_2 messenger, String name, b3.j_2 codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void a(Object message, b3.c reply) {
        messenger.sendBufferWithCallback(name, codec.encodeMessage(message),
                reply == null ? null : bytes -> reply.c(codec.decodeMessage(bytes)));
    }
}
