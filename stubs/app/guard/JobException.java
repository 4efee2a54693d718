// Stand-in for datatransport's SynchronizationException: a critical section could not be entered.
package app.guard;

public final class JobException extends RuntimeException {
    public JobException(String message) {
        super(message);
    }
}
