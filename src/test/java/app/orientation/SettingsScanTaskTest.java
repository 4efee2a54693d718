/*
 * Checks that SettingsScanTask, reading the match_reminders preferences, returns only the keys of
 * stored reminders whose "at" time is still ahead, sorted by that time. Past, unparsable, timeless
 * and non-string entries are all left out.
 */
package app.orientation;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScanTaskTest {
    @Test
    public void listsTheStoredRemindersStillAheadInTriggerOrder() {
        Context ctx = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        ctx.getSharedPreferences("match_reminders", Context.MODE_PRIVATE).edit()
                .putString("late", "{\"at\":" + (now + 120_000) + ",\"title\":\"t\",\"body\":\"b\"}")
                .putString("early", "{\"at\":" + (now + 60_000) + "}")
                .putString("past", "{\"at\":" + (now - 1_000) + "}")
                .putString("broken", "{\"at\":")
                .putString("noTime", "{\"title\":\"t\"}")
                .putInt("count", 3)
                .commit();
        // The result is "early" (now + 60 s) before "late" (now + 120 s), so the order comes from
        // the trigger time.
        assertEquals(List.of("early", "late"), new SettingsScanTask(ctx, 1).invoke());
    }
}
