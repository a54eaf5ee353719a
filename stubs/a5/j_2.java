/* Stand-in for okio's ByteString: an immutable run of bytes, with c caching its text form. */
package a5;

public class j_2 {
    private final byte[] data;
    /** The text the bytes were made from, when known. */
    public String c;

    public j_2(byte[] data) {
        this.data = data.clone();
    }

    public byte[] toByteArray() {
        return data.clone();
    }
}
