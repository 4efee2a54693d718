package util;

/** Stand-in for Media3's ListenerSet.IterationFinishedEvent: called once per listener after a round of events. */
public interface FinishedEvent {
    void invoke(Object listener, FlagSet flags);
}
