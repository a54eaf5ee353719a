/* Stand-in for okio's failure reporting helpers: each report is logged under the "okio" tag. */
package a5;

import android.util.Log;

public final class f_2 {
    private f_2() {
    }

    public static void d(String message) {
        Log.w("okio", message);
    }

    public static void j(String message, Object subject, Throwable cause) {
        Log.e("okio", message + subject, cause);
    }
}
