/* Stand-in for the Flutter engine embedding: the view that shows the Dart UI (an empty frame here). */
package q2;

import android.content.Context;
import android.widget.FrameLayout;

public class r_2 extends FrameLayout {
    public r_2(Context context) {
        super(context);
    }
}
