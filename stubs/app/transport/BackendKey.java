package app.transport;

/** Stand-in for datatransport's Priority, the key of the scheduler's backoff values. */
public enum BackendKey {
    DEFAULT,
    VERY_LOW
}
