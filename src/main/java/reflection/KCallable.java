package reflection;

/** A callable reference: a property or a function. */
public interface KCallable {
}
