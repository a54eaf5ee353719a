/* Logger of the native library search: formats each message and logs it under "DeferredComponents". */
package app.flutter.channels;

import android.util.Log;

public class LibrarySearchLogger {
    public void log(String format, Object[] args) {
        Log.v("DeferredComponents", String.format(format, args));
    }
}
