package m0;

/** Stand-in for Media3's PlayerId. */
public final class z_2 {
    public final String name;

    public z_2(String name) {
        this.name = name;
    }
}
