// Stand-in for androidx.preference's Preference: its context.
package androidx.preference;

import android.content.Context;

public class Preference {
    public final Context context;

    public Preference(Context context) {
        this.context = context;
    }
}
