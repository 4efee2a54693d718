// Stand-in for the result DispatchTask kind 16 hands to an ActivityHost; the code reads none of its members.
package app.activity;

public final class ActivityResult {
}
