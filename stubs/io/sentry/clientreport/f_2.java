// Stand-in for Sentry's IClientReportRecorder.
package io.sentry.clientreport;

import io.sentry.h1_2;
import io.sentry.h_2;
import io.sentry.l_2;

public interface f_2 {
    void h(d_2 reason, h_2 category);

    void k(d_2 reason, h_2 category, long count);

    void l(d_2 reason, h1_2 envelope);

    l_2 p(l_2 envelope);

    void x(d_2 reason, l_2 item);
}
