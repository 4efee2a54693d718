// Stand-in for Sentry's ISpan: start and finish dates (ms) and its status.
package io.sentry;

public final class U_2 {
    public final long startDate;
    public Long finishDate;
    public String status;

    public U_2(long startDate) {
        this.startDate = startDate;
    }
}
