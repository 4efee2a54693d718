// Stand-in for WorkManager's WorkGenerationalId; the code reads none of its members.
package app.model;

public final class EventValue {
}
