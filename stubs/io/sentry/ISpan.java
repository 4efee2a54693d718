// Stand-in for Sentry's ISpan: start and finish dates (ms) and its status.
package io.sentry;

public final class ISpan {
    public final long startDate;
    public Long finishDate;
    public String status;

    public ISpan(long startDate) {
        this.startDate = startDate;
    }
}
