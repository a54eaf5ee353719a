/* Stand-in for the Flutter engine embedding: the visitor that picks views while a view hierarchy is searched. */
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    public interface ViewVisitor {
        boolean run(View view);
    }
}
