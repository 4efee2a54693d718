package datetime;

import kotlin.time.Instant;

/** Stand-in for kotlin-stdlib's internal InstantParseResult: the outcome of parsing an Instant. */
public interface InstantParseResult {
    Instant toInstant();
}
