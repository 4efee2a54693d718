package com.google.android.gms.internal.auth;

import android.app.AlarmManager;
import android.content.Context;

import app.reminders.ReminderEntry;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/** The app's match reminder helpers (the store is the "match_reminders" preferences). */
public final class n_2 {
    private n_2() {
    }

    /** The stored reminders, earliest first; entries that are not {"at": ms, "title", "body"} JSON are skipped. */
    public static ArrayList<ReminderEntry> c(Context context) {
        ArrayList<ReminderEntry> out = new ArrayList<>();
        Map<String, ?> all = context.getSharedPreferences("match_reminders", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            try {
                JSONObject json = new JSONObject((String) e.getValue());
                out.add(new ReminderEntry(e.getKey(), json.getLong("at"), json.optString("title"), json.optString("body")));
            } catch (Exception malformed) {
                // not a reminder: skipped
            }
        }
        // The preferences keep no order, so the list follows the trigger times.
        out.sort((a, b) -> Long.compare(a.triggerAt, b.triggerAt));
        return out;
    }

    public static AlarmManager b(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
