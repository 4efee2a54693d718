package app.reminders;

/** One stored match reminder: its id (the store key) and when it fires (epoch ms). */
public final class ReminderEntry {
    public final String id;
    public final long triggerAt;

    public ReminderEntry(String id, long triggerAt) {
        this.id = id;
        this.triggerAt = triggerAt;
    }
}
