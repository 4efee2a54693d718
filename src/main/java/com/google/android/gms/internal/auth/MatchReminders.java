package com.google.android.gms.internal.auth;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.reminders.ReminderEntry;

import com.obletro.lumiere.reminders.MatchReminderAlarmReceiver;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's match reminder helpers (the store is the "match_reminders" preferences). */
public final class MatchReminders {
    private MatchReminders() {
    }

    /** The stored reminders, earliest first; entries that are not JSON with an "at" time (ms) are skipped. */
    public static ArrayList<ReminderEntry> storedReminders(Context context) {
        ArrayList<ReminderEntry> out = new ArrayList<>();
        Map<String, ?> all = context.getSharedPreferences("match_reminders", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            try {
                out.add(new ReminderEntry(e.getKey(), new JSONObject((String) e.getValue()).getLong("at")));
            } catch (Exception malformed) {
                // not a reminder: skipped
            }
        }
        // The preferences keep no order, so the list follows the trigger times.
        out.sort((a, b) -> Long.compare(a.triggerAt, b.triggerAt));
        return out;
    }

    public static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** Posts reminder {@code id}'s notification on "match_reminders" and drops it from the store. */
    public static void notifyAndRemove(Context context, String id) {
        SharedPreferences prefs = context.getSharedPreferences("match_reminders", Context.MODE_PRIVATE);
        String stored = prefs.getString(id, null);
        if (stored == null) return;
        try {
            JSONObject json = new JSONObject(stored);
            AlertNotification.post(context, id, json.optString("title"), json.optString("body"), "match_reminders");
        } catch (JSONException malformed) {
            // not a reminder: only dropped
        }
        prefs.edit().remove(id).apply();
    }

    /** Reminder {@code id}'s alarm: the same PendingIntent for scheduling and re-arming. */
    public static PendingIntent alarmIntent(Context context, String id) {
        Intent intent = new Intent(context, MatchReminderAlarmReceiver.class).setData(Uri.fromParts("reminder", id, null));
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
