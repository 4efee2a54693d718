package app.time;

/** Stand-in for datatransport's runtime Clock. */
public interface Clock {
    long getTime();
}
