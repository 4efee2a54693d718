package e5;

/** Stand-in for kotlin's Function3 under the name and method (a) that the code implements. */
public interface p {
    Object a(Object first, Object second, Object third);
}
