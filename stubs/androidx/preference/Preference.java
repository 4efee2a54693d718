// Stand-in for androidx.preference's Preference; n is its context (the name R8 left).
package androidx.preference;

import android.content.Context;

public class Preference {
    public final Context n;

    public Preference(Context context) {
        this.n = context;
    }
}
