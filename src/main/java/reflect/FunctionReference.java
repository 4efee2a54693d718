/*
 * A property reference that can be called as a two-argument function, built on PropertyBase.
 * createReflected returns the object itself, so getReflected yields this. Invoking it therefore
 * runs checkReflectionSupport, which ends in KotlinReflectionNotSupportedError.
 */
package reflect;

import kotlin.jvm.KotlinReflectionNotSupportedError;

import kotlin.jvm.functions.Function2;

import reflection.KCallable;
import reflection.KProperty;

public final class FunctionReference extends PropertyBase implements KProperty, Function2 {
    @Override
    public final Object invoke(Object receiver1, Object receiver2) {
        checkReflectionSupport();
        throw null;
    }

    public FunctionReference(Object receiver, Class owner, String name, String signature, int flags) {
        // Bit 0 of flags sets the adapted flag in CallableBase.
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public final KCallable createReflected() {
        // getClass() throws NullPointerException when factory is null; its result is discarded.
        Reflection.factory.getClass();
        return this;
    }

    public final void checkReflectionSupport() {
        if (isSynthetic) {
            throw new UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties. Please follow/upvote https://youtrack.jetbrains.com/issue/KT-55980");
        }
        if (getReflected() != this) {
            ((FunctionReference) ((KProperty) getReflected())).checkReflectionSupport();
        } else {
            throw new KotlinReflectionNotSupportedError("Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath");
        }
    }
}
