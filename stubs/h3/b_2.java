/* Stand-in for the Flutter engine embedding: picks views while a view hierarchy is searched. */
package h3;

import android.view.View;

public interface b_2 {
    boolean a(View view);
}
