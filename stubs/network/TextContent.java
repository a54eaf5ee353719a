/* Stand-in for the Tracer crash SDK's text body: text encoded as UTF-8 bytes. */
package network;

import java.nio.charset.StandardCharsets;

public final class TextContent {
    private TextContent() {
    }

    public static ByteContent of(String contentType, String text) {
        return new ByteContent(contentType, text.getBytes(StandardCharsets.UTF_8));
    }
}
