// Stand-in for kotlin-stdlib's internal InstantParseResult (not public in kotlin.time): the outcome of parsing an Instant.
package datetime;

import kotlin.time.Instant;

public interface InstantParseResult {
    Instant toInstant();
}
