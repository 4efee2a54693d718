package app.reminders;

/** One stored match reminder: its id (the store key), when it fires (epoch ms), and its text. */
public final class ReminderEntry {
    public final String id;
    public final long triggerAt;
    public final String title;
    public final String body;

    public ReminderEntry(String id, long triggerAt, String title, String body) {
        this.id = id;
        this.triggerAt = triggerAt;
        this.title = title;
        this.body = body;
    }
}
