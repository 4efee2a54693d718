// Stand-in for WorkManager's StartStopToken; the code reads none of its members.
package app.processing;

public final class EventMessage {
}
