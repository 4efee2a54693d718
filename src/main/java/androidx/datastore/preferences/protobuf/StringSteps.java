package androidx.datastore.preferences.protobuf;

/**
 * The app's small string and hash steps: a data-class hash step and the concatenations its
 * toString and channel names are built from.
 */
public final class StringSteps {
    private StringSteps() {
    }

    /** One hash step: (hash + value.hashCode()) * multiplier. */
    public static int hashStep(int hash, String value, int multiplier) {
        return (hash + value.hashCode()) * multiplier;
    }

    /** The prefix followed by the number, e.g. "sublime/player/" and 7 give "sublime/player/7". */
    public static String withNumber(int number, String prefix) {
        return prefix + number;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendToString(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }

    public static StringBuilder concatBuilder(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }
}
