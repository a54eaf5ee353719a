/* Stand-in for the Tracer crash server: a plain JDK HTTP server on this machine that accepts
 * POST /api/crash/upload?crashToken=..., parses the multipart/form-data parts of each report and answers 200,
 * or the code set with answerWith(). */
package crashserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CrashServer implements AutoCloseable {
    /** One part of a received report. */
    public static final class Part {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** One received report: its query parameters and parts by name. */
    public static final class Upload {
        public final Map<String, String> query;
        public final Map<String, Part> parts;

        Upload(Map<String, String> query, Map<String, Part> parts) {
            this.query = query;
            this.parts = parts;
        }
    }

    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private volatile int answerCode = 200;

    /** Listens on the given host and port (0 picks a free port). */
    public CrashServer(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        server.createContext("/api/crash/upload", this::handle);
        server.start();
    }

    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/";
    }

    public void answerWith(int code) {
        answerCode = code;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            int code;
            String reply;
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
                reply = "{\"error\":\"POST only\"}";
            } else if (query.get("crashToken") == null || contentType == null || !contentType.contains("boundary=")) {
                code = 400;
                reply = "{\"error\":\"crashToken and a multipart body are required\"}";
            } else {
                String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).trim();
                uploads.add(new Upload(query, parseParts(body, boundary)));
                code = answerCode;
                reply = code == 200 ? "{\"status\":\"ok\"}" : "{\"error\":\"refused\"}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static Map<String, Part> parseParts(byte[] body, String boundary) {
        Map<String, Part> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = null;
            String filename = null;
            String type = "text/plain";
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                parts.put(name, new Part(filename, type, Arrays.copyOfRange(body, headersEnd + 4, next)));
            }
            at = next + 2;
        }
        return parts;
    }

    private static String attribute(String line, String key) {
        String marker = "; " + key + "=\"";
        int from = line.indexOf(marker);
        if (from < 0) {
            return null;
        }
        from += marker.length();
        return line.substring(from, line.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
