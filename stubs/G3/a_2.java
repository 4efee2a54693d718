package G3;

/** Stand-in for kotlin's Function1 under the name the code uses. */
public interface a_2 {
    Object invoke(Object value);
}
