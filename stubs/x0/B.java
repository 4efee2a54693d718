package x0;

/** Stand-in for Media3's MediaPeriodId. */
public final class B {
    public final Object periodUid;

    public B(Object periodUid) {
        this.periodUid = periodUid;
    }
}
