package com.obletro.lumiere.reminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.tasks.DispatchTask;

/**
 * Re-arms the stored match reminders after a boot, an app update or an exact-alarm grant (alarms do not
 * survive a boot); overdue ones are posted. Disabled in the manifest until MatchReminderScheduler stores one.
 */
public final class MatchReminderRearmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new Thread(new DispatchTask(context.getApplicationContext(), 20, goAsync()), "reminder-rearm").start();
    }
}
