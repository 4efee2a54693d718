/*
 * Holds a clock and a map from backend key to backoff settings, and computes retry delays from
 * them. equals, hashCode and toString all use exactly those two fields.
 */
package app.tasks;

import app.time.Clock;

import app.transport.BackendKey;

import java.util.HashMap;

public final class SchedulerConfig {

    public final Clock clock;
    /**
     * Map from BackendKey to BackoffValues. computeDelay requires an entry for the key it is
     * given.
     */
    public final HashMap values;

    public SchedulerConfig(final Clock clock, final HashMap values) {
        this.clock = clock;
        this.values = values;
    }

    /**
     * Exponential backoff for the given attempt, capped by the key's maximum delay.
     */
    public final long computeDelay(final BackendKey key, final long delay, final int attemptNumber) {
        // The time left until the given instant, measured by the clock. It acts as a lower bound,
        // so the result is never earlier than that instant unless maxDelay caps it.
        final long delta = delay - this.clock.getTime();
        final BackoffValues values = (BackoffValues)this.values.get(key);
        final long baseDelay = values.baseDelay;
        final int attempts = attemptNumber - 1;
        final long logBase = baseDelay > 1L ? baseDelay : 2L;
        // The logarithmic factor shrinks as baseDelay times attempts grows, and is floored at 1.
        // On the first attempt attempts is 0, log(0) is negative infinity, and the factor becomes
        // 1. With baseDelay 1000 and attempt 2, it is log(10000)/log(1000), about 1.33.
        final double max = Math.max(1.0, Math.log(10000.0) / Math.log(logBase * attempts));
        // Grows by powers of three. Attempt 1 gives baseDelay itself, and attempt 2 with baseDelay
        // 1000 gives about 4000. The larger of this and delta is then capped by maxDelay.
        return Math.min(Math.max((long)(Math.pow(3.0, attempts) * baseDelay * max), delta), values.maxDelay);
    }

    @Override
    public final boolean equals(final Object o) {
        if (o != this) {
            if (o instanceof SchedulerConfig) {
                final SchedulerConfig schedulerConfig = (SchedulerConfig)o;
                if (this.clock.equals(schedulerConfig.clock) && this.values.equals(schedulerConfig.values)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the clock and map hashes, matching equals, which compares those same two
        // fields.
        return (this.clock.hashCode() ^ 0xF4243) * 1000003 ^ this.values.hashCode();
    }

    @Override
    public final String toString() {
        return "SchedulerConfig{clock=" + this.clock + ", values=" + this.values + "}";
    }
}
