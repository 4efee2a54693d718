package errors;

/** Stand-in for kotlin-stdlib's internal InstantFormatException (not public in kotlin.time). */
public final class FormatException extends IllegalArgumentException {
    public FormatException(String message) {
        super(message);
    }
}
