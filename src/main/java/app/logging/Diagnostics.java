/*
 * Makes a refused TreeRegistry batch visible by logging why it was refused.
 */
package app.logging;

import android.util.Log;

public final class Diagnostics {
    private Diagnostics() {
    }

    public static void report(String message) {
        Log.e("TreeRegistry", message);
    }
}
