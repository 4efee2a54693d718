/*
 * Adds lazy reflection lookup and value semantics to callable references. getReflected fills the
 * inherited reflected slot from createReflected once. equals, hashCode and toString build on that
 * result and on the reflect class, name and signature.
 */
package reflect;

import androidx.datastore.preferences.protobuf.StringSteps;

import kotlin.jvm.internal.Intrinsics;

import reflection.KCallable;
import reflection.KProperty;

public abstract class PropertyBase extends CallableBase implements KProperty {
    public final boolean isSynthetic;

    public PropertyBase(Object receiver, Class owner, String name, String signature, int flags) {
        // Only bit 0 of flags counts: flags 3 gives 3 & 1 = 1, so adapted; flags 2 gives 0, so not
        // adapted.
        super(receiver, owner, name, signature, (flags & 1) == 1);
        // Every instance starts non-synthetic, so getReflected goes through the cache.
        this.isSynthetic = false;
    }

    // Creates the reflected callable on first use and caches it.
    public final KCallable getReflected() {
        if (isSynthetic) {
            return this;
        }
        KCallable cached = this.reflected;
        if (cached == null) {
            cached = createReflected();
            this.reflected = cached;
        }
        return cached;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PropertyBase) {
            PropertyBase propertyBase = (PropertyBase) obj;
            // Receivers are compared with a null-tolerant equality.
            return getReflectClass().equals(propertyBase.getReflectClass()) && name.equals(propertyBase.name) && signature.equals(propertyBase.signature) && Intrinsics.areEqual(receiver, propertyBase.receiver);
        } else if (obj instanceof KProperty) {
            // Any other KProperty is asked whether it equals this reference's reflected form.
            return obj.equals(getReflected());
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The receiver takes no part, so references that differ only in receiver share a hash.
        int hash = StringSteps.hashStep(getReflectClass().hashCode() * 31, name, 31);
        return signature.hashCode() + hash;
    }

    @Override
    public final String toString() {
        KCallable composed = getReflected();
        if (composed != this) {
            return composed.toString();
        }
        return StringSteps.appendToString(new StringBuilder("property "), name, " (Kotlin reflection is not available)");
    }
}
