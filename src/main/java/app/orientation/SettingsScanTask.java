/*
 * Runs as a Kotlin no-argument function selected by mode. Mode 0 queries the system, secure and
 * global settings tables, logs each setting whose name contains "rotat" or "orient" in any case,
 * and returns Unit. Any other mode keeps only the stored reminders whose trigger time is still in
 * the future and returns their ids.
 */
package app.orientation;

import kotlin.collections.CollectionsKt;

import kotlin.io.CloseableKt;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.google.android.gms.internal.auth.MatchReminders;

import app.reminders.ReminderEntry;
import kotlin.jvm.functions.Function0;

import kotlin.text.StringsKt;

import app.logging.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

/**
 * Mode 0 logs every system, secure and global setting whose name looks
 * rotation/orientation related. Any other mode returns the labels of the
 * reminders that have not expired yet.
 */
public final class SettingsScanTask implements Function0 {
    public final int mode;
    public final Context context;

    public SettingsScanTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
            Context context = this.context;
            for (Uri uri : (List<Uri>) Arrays.asList(new Uri[]{Settings.System.CONTENT_URI, Settings.Secure.CONTENT_URI,
                    Settings.Global.CONTENT_URI})) {
                try {
                    // Reads only the name and value columns; a table that returns no cursor is
                    // skipped.
                    Cursor cursor = context.getContentResolver().query(uri,
                            new String[]{"name", "value"}, null, null, null);
                    if (cursor == null) {
                        continue;
                    }
                    try {
                        while (cursor.moveToNext()) {
                            String name = cursor.getString(0);
                            // Matching ignores case, so keys such as accelerometer_rotation and
                            // user_rotation are logged with their table name as a prefix.
                            if (name != null && (StringsKt.contains(name, "rotat", true) || StringsKt.contains(name, "orient", true))) {
                                AppLog.log("SublimeOrientation", "setting " + uri.getLastPathSegment() + "." + name + "=" + cursor.getString(1));
                            }
                        }
                    } catch (Throwable t) {
                        // On an error mid-read the cursor is closed before the exception is
                        // rethrown to the outer handler.
                        CloseableKt.closeFinally(cursor, t);
                        throw t;
                    }
                    cursor.close();
                } catch (Exception exc) {
                    // A table that cannot be queried or read is logged by exception class only,
                    // and the loop moves on to the next table.
                    AppLog.log("SublimeOrientation", "settings " + uri.getLastPathSegment() + " unreadable: " + exc.getClass().getSimpleName());
                }
            }

            return Unit.INSTANCE;
        }
        default: {
            long now = System.currentTimeMillis();
            ArrayList reminders = MatchReminders.storedReminders(context);
            ArrayList active = new ArrayList();
            for (Object o : reminders) {
                // The comparison is strictly later than now, so a reminder due at this exact
                // millisecond counts as expired.
                if (((ReminderEntry) o).triggerAt > now) {
                    active.add(o);
                }
            }

            // Pre-sized to the number of active reminders, since the filtered list is a
            // collection.
            ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(active, 10));
            Iterator it = active.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                labels.add(((ReminderEntry) next).id);
            }

            return labels;
        }
        }
    }
}
