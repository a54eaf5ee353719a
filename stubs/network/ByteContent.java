/* Stand-in for the Tracer crash SDK's byte body: content type and bytes. */
package network;

public final class ByteContent {
    public final String contentType;
    public final byte[] bytes;

    public ByteContent(String contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
