/*
 * Holds what identifies a callable reference: receiver, owning class, name, signature and the
 * adapted flag. It also keeps a reflected slot that subclasses fill lazily through
 * createReflected. getReflectClass picks how the owner class is described.
 */
package reflect;

import java.io.Serializable;

import reflection.KCallable;

public abstract class CallableBase implements KCallable, Serializable {
    public final Object receiver;

    public final Class owner;

    public final String name;

    public final String signature;

    public final boolean adapted;
    /**
     * Transient, so serialization drops it and it comes back null after reading.
     */
    public transient KCallable reflected;

    public CallableBase(Object receiver, Class owner, String name, String signature, boolean adapted) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.adapted = adapted;
    }

    public abstract KCallable createReflected();

    public final ReflectClass getReflectClass() {
        Class cls = this.owner;
        // Adapted references get a plain ClassReference around the owner; others come from
        // Reflection.
        if(this.adapted) {
            Reflection.factory.getClass();
            return new ClassReference(cls);
        }
        return Reflection.getOrCreateKotlinClass(cls);
    }
}
