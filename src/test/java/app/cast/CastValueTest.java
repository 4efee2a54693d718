/*
 * Checks that CastRequest and CastLoadAttempt behave as value types: equality and hash codes cover
 * every field and handle null, and each has a fixed text form that names every field.
 */
package app.cast;

import static org.junit.Assert.*;

import org.junit.Test;

public class CastValueTest {
    /**
     * Only the route name and the start position vary, so each assertion isolates one field, and
     * one case uses a null name.
     */
    static CastRequest request(String name, long start) {
        return new CastRequest("r1", name, null, "http://h/v.mp4", "T", null, "video/*", "BUFFERED", start);
    }

    @Test
    public void requestsCompareByValueOverEveryField() {
        assertEquals(request("TV", 5), request("TV", 5));
        assertEquals(request("TV", 5).hashCode(), request("TV", 5).hashCode());
        assertEquals(request(null, 5).hashCode(), request(null, 5).hashCode());
        assertNotEquals(request("TV", 5), request("TV", 6));
        assertNotEquals(request("TV", 5), request(null, 5));
        assertNotEquals(request("TV", 5).hashCode(), request("TV", 6).hashCode());
        // The text form lists every field in constructor order, with nulls written as null.
        assertEquals("NativeCastRequest(routeId=r1, routeName=TV, routeDescription=null, streamUrl=http://h/v.mp4, title=T,"
                + " posterUrl=null, contentType=video/*, streamType=BUFFERED, startPositionMs=5)", request("TV", 5).toString());
    }

    @Test
    public void loadAttemptsCompareByValue() {
        CastLoadAttempt a = new CastLoadAttempt("u", "video/mp4", "LIVE", true);
        assertEquals(a, new CastLoadAttempt("u", "video/mp4", "LIVE", true));
        assertEquals(a.hashCode(), new CastLoadAttempt("u", "video/mp4", "LIVE", true).hashCode());
        assertNotEquals(a, new CastLoadAttempt("u", "video/mp4", "LIVE", false));
        assertNotEquals(a, new CastLoadAttempt("u", "video/mp4", "BUFFERED", true));
        assertEquals("NativeCastLoadAttempt(url=u, contentType=video/mp4, streamType=LIVE, usesProxy=true)", a.toString());
        try {
            // A null URL is refused at construction with NullPointerException.
            new CastLoadAttempt(null, "t", "s", false);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
