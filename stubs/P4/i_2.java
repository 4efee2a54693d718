package P4;

/** Stand-in for kotlin.Triple under the name and fields (n, o, p) that the code reads. */
public final class i_2 {
    public final Object n;
    public final Object o;
    public final Object p;

    public i_2(Object n, Object o, Object p) {
        this.n = n;
        this.o = o;
        this.p = p;
    }
}
