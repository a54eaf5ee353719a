/* Stand-in for the Tracer crash SDK's multipart part: field name, optional file name and content. */
package multipart;

import network.ByteContent;

public final class Part {
    public final String name;
    public final String filename;
    public final ByteContent content;

    public Part(String name, String filename, ByteContent content) {
        this.name = name;
        this.filename = filename;
        this.content = content;
    }
}
