/*
 * Checks SchedulerConfig.computeDelay with a clock fixed at 0 and per-backend base and maximum
 * delays. It also checks toString and equality over the clock and the value map.
 */
package app.tasks;

import static org.junit.Assert.*;

import app.transport.BackendKey;

import java.util.HashMap;

import org.junit.Test;

public class SchedulerConfigTest {
    @Test
    public void delayGrowsExponentiallyWithinItsBounds() {
        HashMap<BackendKey, BackoffValues> values = new HashMap<>();
        values.put(BackendKey.DEFAULT, new BackoffValues(1000, 60000));
        values.put(BackendKey.VERY_LOW, new BackoffValues(1000, 5000));
        SchedulerConfig config = new SchedulerConfig(() -> 0L, values);
        assertEquals(1000, config.computeDelay(BackendKey.DEFAULT, 0, 1));
        // Attempt 3 on a base of 1000 gives 10905 ms, far above three times the base. The same
        // attempt on VERY_LOW is capped at its 5000 ms maximum.
        assertEquals(10905, config.computeDelay(BackendKey.DEFAULT, 0, 3));
        // Never below the time left until the given instant, never above the maximum.
        assertEquals(30000, config.computeDelay(BackendKey.DEFAULT, 30000, 1));
        assertEquals(5000, config.computeDelay(BackendKey.VERY_LOW, 0, 3));
        assertEquals("SchedulerConfig{clock=" + config.clock + ", values=" + values + "}", config.toString());
        // Equality compares contents: the same clock with a copied map gives an equal config.
        assertEquals(config, new SchedulerConfig(config.clock, new HashMap<>(values)));
    }
}
