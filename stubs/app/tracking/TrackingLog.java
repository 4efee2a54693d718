// Stand-in for WorkManager's ConstraintTracker log tag.
package app.tracking;

import androidx.work.Logger;

public final class TrackingLog {
    public static final String TAG = Logger.tagWithPrefix("ConstraintTracker");
}
