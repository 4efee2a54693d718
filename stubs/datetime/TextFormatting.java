package datetime;

/** Stand-in for kotlin-stdlib's internal error-message text cut (private in kotlin.time). */
public final class TextFormatting {
    /** The text, cut to maxLength characters followed by "..." when it is longer. */
    public static String truncate(int maxLength, String text) {
        return text.length() <= maxLength ? text : text.substring(0, maxLength) + "...";
    }
}
