package com.obletro.lumiere.reminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.auth.MatchReminders;

/** A match reminder's alarm (MatchReminders.alarmIntent): posts its notification and drops it from the store. */
public final class MatchReminderAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() != null) MatchReminders.notifyAndRemove(context, intent.getData().getSchemeSpecificPart());
    }
}
