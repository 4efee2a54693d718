package reflection;

/** A property reference. */
public interface KProperty extends KCallable {
}
