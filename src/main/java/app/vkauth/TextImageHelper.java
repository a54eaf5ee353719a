/*
 * Thin static wrappers around PrecomputedText.Params.Builder and ImageDecoder. buildParams builds
 * the params and discards them, and useSoftwareAllocator passes 1, which is
 * ImageDecoder.ALLOCATOR_SOFTWARE.
 */
package app.vkauth;

import android.graphics.ImageDecoder;
import android.text.PrecomputedText;
import android.text.TextPaint;

public abstract class TextImageHelper {
    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static void useSoftwareAllocator(ImageDecoder decoder) {
        decoder.setAllocator(1);
    }

    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }
}
