// Stand-in for datatransport's EventStore: cleanUp drops expired events and gives their count.
package app.persistence;

public interface JobStore {
    int cleanUp();
}
