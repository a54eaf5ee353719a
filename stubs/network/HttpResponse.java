/* Stand-in for the Tracer crash SDK's HTTP answer: status code, message and body. */
package network;

import java.io.Closeable;

public final class HttpResponse implements Closeable {
    public final int code;
    public final String message;
    public final ByteContent body;

    public HttpResponse(int code, String message, ByteContent body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    @Override
    public void close() {
        // The body is read fully before the answer is returned; nothing stays open.
    }
}
