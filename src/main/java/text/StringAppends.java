package text;

/** The app's outlined four-part append used by toString. */
public final class StringAppends {
    private StringAppends() {
    }

    public static void appendFields(StringBuilder builder, String value, String label, String nextValue, String nextLabel) {
        builder.append(value).append(label).append(nextValue).append(nextLabel);
    }
}
