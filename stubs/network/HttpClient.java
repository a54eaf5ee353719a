/* Stand-in for the Tracer crash SDK's HTTP client: POSTs a multipart body with HttpURLConnection. */
package network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import core.UploadRequest;

/**
 * POSTs the body with ten-second timeouts and buffers the whole response, the error stream for
 * codes 400 and up, defaulting the content type to octet-stream.
 */
public final class HttpClient {
    public HttpResponse execute(UploadRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", request.body.contentType());
            try (OutputStream out = connection.getOutputStream()) {
                request.body.writeTo(out);
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(bytes);
                }
            }
            String type = connection.getContentType();
            return new HttpResponse(code, connection.getResponseMessage(),
                    new ByteContent(type != null ? type : "application/octet-stream", bytes.toByteArray()));
        } finally {
            connection.disconnect();
        }
    }
}
