/*
 * Stand-in for the Flutter engine embedding's image decoder header listener: once the header is
 * read it asks for a software bitmap, so the pixels are readable by the engine.
 */
package imaging;

import android.graphics.ImageDecoder;

public final class DecodeListener implements ImageDecoder.OnHeaderDecodedListener {
    public final Object owner;

    public DecodeListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
