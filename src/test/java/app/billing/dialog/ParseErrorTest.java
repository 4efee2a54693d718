/*
 * Checks ParseError's text form and the FormatException thrown by toInstant, including how a long
 * input is shortened in that exception's message.
 */
package app.billing.dialog;

import static org.junit.Assert.*;

import errors.FormatException;

import org.junit.Test;

public class ParseErrorTest {
    @Test
    public void textFormDependsOnTheCode() {
        // With a code the text is the message, a comma and the input; without one, Object's
        // default class@hash form appears.
        assertEquals("bad digit, 12x", new ParseError("bad digit", 2, "12x").toString());
        assertTrue(new ParseError("bad digit", "12x").toString().startsWith(ParseError.class.getName() + "@"));
    }

    @Test
    public void toInstantThrowsWithTheInputCutAt64Characters() {
        // 20 characters plus 60 nines make 80, so the message keeps the first 64 and adds "...",
        // while the short "x" below stays whole.
        String longText = "2024-01-01T00:00:00Z" + "9".repeat(60);
        try {
            new ParseError("Unexpected end", longText).toInstant();
            fail();
        } catch (FormatException e) {
            assertEquals("Unexpected end when parsing an Instant from \"" + longText.substring(0, 64) + "...\"", e.getMessage());
        }
        try {
            new ParseError("Bad", "x").toInstant();
            fail();
        } catch (FormatException e) {
            assertEquals("Bad when parsing an Instant from \"x\"", e.getMessage());
        }
    }

    @Test(expected = NullPointerException.class)
    public void twoArgumentFormNeedsAMessage() {
        new ParseError(null, "x");
    }
}
