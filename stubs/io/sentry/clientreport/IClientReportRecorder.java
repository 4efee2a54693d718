// Stand-in for Sentry's IClientReportRecorder.
package io.sentry.clientreport;

import io.sentry.h1_2;
import io.sentry.DataCategory;
import io.sentry.l_2;

public interface IClientReportRecorder {
    void recordLostEvent(DiscardReason reason, DataCategory category);

    void recordLostEvent(DiscardReason reason, DataCategory category, long count);

    void recordLostEnvelope(DiscardReason reason, h1_2 envelope);

    l_2 attachReportToEnvelope(l_2 envelope);

    void recordLostEnvelopeItem(DiscardReason reason, l_2 item);
}
