package app.tasks;

/** Stand-in for datatransport's SchedulerConfig.ConfigValue: a base and a maximum delay in ms. */
public final class BackoffValues {
    public final long baseDelay;
    public final long maxDelay;

    public BackoffValues(long baseDelay, long maxDelay) {
        this.baseDelay = baseDelay;
        this.maxDelay = maxDelay;
    }
}
