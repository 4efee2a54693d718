package reflect;

/** A class handle made for a callable reference's owner. */
public interface ReflectClass {
    Class getJavaClass();
}
