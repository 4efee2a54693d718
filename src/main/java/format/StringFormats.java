package format;

/** The app's outlined string builders for a number between two texts. */
public final class StringFormats {
    private StringFormats() {
    }

    public static String appendTail(StringBuilder builder, long value, String tail) {
        return builder.append(value).append(tail).toString();
    }

    public static String concat(String head, int value, String tail) {
        return head + value + tail;
    }
}
