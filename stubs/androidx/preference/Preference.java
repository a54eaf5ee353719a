/* Stand-in for AndroidX preference's Preference: a settings entry bound to its context (a_5). */
package androidx.preference;

import android.content.Context;

public class Preference {
    public final Context a_5;

    public Preference(Context context) {
        this.a_5 = context;
    }
}
