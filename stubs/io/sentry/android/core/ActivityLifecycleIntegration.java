// Stand-in for Sentry's ActivityLifecycleIntegration: finishExceededTtfdSpan.
package io.sentry.android.core;

import io.sentry.ISpan;

public final class ActivityLifecycleIntegration {
    // An unfinished full-display span ends where the initial-display span ended (else at its own start), deadline exceeded.
    public static void finishExceededTtfdSpan(ISpan ttfdSpan, ISpan ttidSpan) {
        if (ttfdSpan == null || ttfdSpan.finishDate != null) return;
        ttfdSpan.finishDate = ttidSpan != null && ttidSpan.finishDate != null ? ttidSpan.finishDate : ttfdSpan.startDate;
        ttfdSpan.status = "deadline_exceeded";
    }
}
