package h0;

/** Stand-in for Media3's Clock. */
public interface p {
}
