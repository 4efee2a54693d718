package selection;

/** Stand-in for Media3's DefaultTrackSelector.SpatializerWrapperV32. */
public final class SpatializerWrapper {
    public Object spatializer;
    public Object handler;
    public Object listener;
}
