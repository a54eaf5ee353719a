/* Stand-in with two roles: the Tracer crash SDK's multipart/form-data body (boundary and parts, written out
 * by writeTo), and an executor wrapper that hands tasks to the executor it wraps. */
package multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Writes each part as a boundary line, headers and bytes, then the closing boundary; the executor
 * constructor leaves the body empty and only forwards execute.
 */
public final class MultipartBody implements Executor {
    public final String boundary;
    public final List<Part> parts;
    public final Executor executor;

    public MultipartBody(String boundary, List parts) {
        this.boundary = boundary;
        this.parts = parts;
        this.executor = null;
    }

    public MultipartBody(Executor executor) {
        this.boundary = null;
        this.parts = Collections.emptyList();
        this.executor = executor;
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }

    public String contentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public void writeTo(OutputStream out) throws IOException {
        for (Part part : parts) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(part.name).append('"');
            if (part.filename != null) {
                head.append("; filename=\"").append(part.filename).append('"');
            }
            head.append("\r\nContent-Type: ").append(part.content.contentType).append("\r\n");
            head.append("Content-Length: ").append(part.content.bytes.length).append("\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(part.content.bytes);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
}
