// Stand-in for androidx.preference's ListPreference: the entry shown is the one whose value is the chosen value.
package androidx.preference;

import android.content.Context;

public class ListPreference extends Preference {
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    public String value;

    public ListPreference(Context context) {
        super(context);
    }

    /** The entry at the chosen value's index among the entry values, or null when none matches. */
    public CharSequence getEntry() {
        if (value == null || entries == null || entryValues == null) return null;
        for (int i = 0; i < entryValues.length; i++) {
            if (value.equals(entryValues[i].toString())) return entries[i];
        }
        return null;
    }
}
