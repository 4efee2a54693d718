package reflect;

/**
 * Makes the class handles of callable references. With no Kotlin reflection runtime each handle
 * is a plain ClassReference.
 */
public final class Reflection {
    public static final Reflection factory = new Reflection();

    public static ReflectClass getOrCreateKotlinClass(Class javaClass) {
        return new ClassReference(javaClass);
    }
}
