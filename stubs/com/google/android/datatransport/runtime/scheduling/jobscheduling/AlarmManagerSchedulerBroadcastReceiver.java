// Stand-in for datatransport's AlarmManagerSchedulerBroadcastReceiver: a = the class-init read of its no-op upload callback.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public final class AlarmManagerSchedulerBroadcastReceiver {
    public static int a;
}
