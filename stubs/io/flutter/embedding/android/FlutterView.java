/* Stand-in for the Flutter engine embedding: the view that shows the Dart UI (an empty frame here). */
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }
}
