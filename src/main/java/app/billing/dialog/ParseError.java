/*
 * Represents a failed attempt to parse an Instant, holding the error message and the input text.
 * The code chooses how toString renders it, and toInstant always throws a FormatException.
 */
package app.billing.dialog;

import datetime.InstantParseResult;
import datetime.TextFormatting;
import errors.FormatException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.time.Instant;

public final class ParseError implements InstantParseResult {
    // Selects which variant this instance represents.
    public final int code;
    public String message;
    public String text;

    public ParseError() {
        this.code = 1;
    }

    @Override
    public String toString() {
        switch (this.code) {
            case 2:
                // For code 2 the result is "message, text"; other codes use Object's default
                // string.
                return "" + this.message + ", " + this.text;
            default:
                return super.toString();
        }
    }

    // A failed parse has no Instant to return.
    @Override
    public Instant toInstant() {
        // The input text is passed through TextFormatting.truncate with a limit of 64 before it
        // goes into the message.
        throw new FormatException(this.message + " when parsing an Instant from \"" + TextFormatting.truncate(64, this.text) + '\"');
    }

    public ParseError(String message, int code, String text) {
        this.code = code;
        this.message = message;
        this.text = text;
    }

    public ParseError(String message, String text) {
        this.code = 3;
        // Only this constructor checks that the message is not null.
        Intrinsics.checkNotNullParameter(message, "error");
        this.message = message;
        this.text = text;
    }
}
