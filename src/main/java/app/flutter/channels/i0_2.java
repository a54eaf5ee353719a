/* Logger of the native library search: formats each message and logs it under "DeferredComponents". */
package app.flutter.channels;

import android.util.Log;

public class i0_2 {
    public void g(String format, Object[] args) {
        Log.v("DeferredComponents", String.format(format, args));
    }
}
