/*
 * Stand-in for AndroidX preference's ListPreference: a choice among entries, each shown by its
 * entry text and stored by its value; getEntry gives the text of the chosen value.
 */
package androidx.preference;

import android.content.Context;

public class ListPreference extends Preference {
    private CharSequence[] entries = new CharSequence[0];
    private CharSequence[] entryValues = new CharSequence[0];
    private String value;

    public ListPreference(Context context) {
        super(context);
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public CharSequence getEntry() {
        for (int i = 0; i < entryValues.length && i < entries.length; i++) {
            if (entryValues[i].toString().equals(value)) {
                return entries[i];
            }
        }
        return null;
    }
}
