package errors;

/** Stand-in for kotlin-stdlib's internal InstantFormatException. */
public final class FormatException extends IllegalArgumentException {
    public FormatException(String message) {
        super(message);
    }
}
