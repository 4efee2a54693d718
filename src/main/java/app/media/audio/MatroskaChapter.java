/*
 * Value holding one visible chapter produced by MatroskaChapterExtractor: its start in
 * milliseconds and its titles joined by " | ". equals and hashCode use both fields.
 */
package app.media.audio;

public final class MatroskaChapter {
    public final long startMs;
    public final String title;

    public MatroskaChapter(long startMs, String title) {
        this.startMs = startMs;
        this.title = title;
    }

    public int hashCode() {
        return this.title.hashCode() + (Long.hashCode(this.startMs) * 31);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MatroskaChapter)) {
            return false;
        }
        MatroskaChapter matroskaChapter = (MatroskaChapter) other;
        if (this.startMs != matroskaChapter.startMs || !kotlin.jvm.internal.Intrinsics.areEqual(this.title, matroskaChapter.title)) {
            return false;
        }
        return true;
    }

    public String toString() {
        // toString labels the value MkvChapter rather than with the class name.
        return "MkvChapter(startMs=" + this.startMs + ", title=" + this.title + ")";
    }
}
