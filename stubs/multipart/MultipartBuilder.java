/* Stand-in for the Tracer crash SDK's multipart builder: collects form fields and file parts in order. */
package multipart;

import java.util.ArrayList;

import network.ByteContent;
import network.TextContent;

public final class MultipartBuilder {
    public final ArrayList<Part> parts;

    public MultipartBuilder(int initialCapacity) {
        this.parts = new ArrayList<>(initialCapacity);
    }

    public void addField(String name, String value) {
        parts.add(new Part(name, null, TextContent.of("text/plain; charset=utf-8", value)));
    }

    public void addPart(String name, String filename, ByteContent content) {
        parts.add(new Part(name, filename, content));
    }
}
