// Stand-in for datatransport's TransportContext; the code only passes it on.
package app.jobs;

public final class JobInfo {
}
