package app.tasks;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import io.sentry.android.ndk.SentryNdk;

/**
 * Runs one of two startup steps chosen by kind: 0 reads a field of the alarm receiver class, and
 * any other value calls SentryNdk.loadNativeLibraries().
 */
public final class InitTask implements Runnable {
    public final int kind;

    public InitTask(final int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Reading the field loads the receiver class.
                final int value = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
            }
            default: {
                SentryNdk.loadNativeLibraries();
                return;
            }
        }
    }
}
