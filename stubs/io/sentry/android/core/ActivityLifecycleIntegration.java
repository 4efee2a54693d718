// Stand-in for Sentry's ActivityLifecycleIntegration: e = finishExceededTtfdSpan.
package io.sentry.android.core;

import io.sentry.U_2;

public final class ActivityLifecycleIntegration {
    // An unfinished full-display span ends where the initial-display span ended (else at its own start), deadline exceeded.
    public static void e(U_2 ttfdSpan, U_2 ttidSpan) {
        if (ttfdSpan == null || ttfdSpan.finishDate != null) return;
        ttfdSpan.finishDate = ttidSpan != null && ttidSpan.finishDate != null ? ttidSpan.finishDate : ttfdSpan.startDate;
        ttfdSpan.status = "deadline_exceeded";
    }
}
