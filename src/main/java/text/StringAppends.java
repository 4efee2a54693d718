package text;

/** The app's outlined four-part append used by toString. */
public final class StringAppends {
    private StringAppends() {
    }

    public static void appendFields(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a).append(b).append(c).append(d);
    }
}
