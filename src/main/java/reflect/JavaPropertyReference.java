/*
 * A one-argument property reference with no bound receiver, built on PropertyBase with flags 0, so
 * it is never adapted. createReflected hands back the object itself, so getReflected is this.
 * invoke then fails in checkReflectionSupport with KotlinReflectionNotSupportedError.
 */
package reflect;

import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.CallableReference;

import reflection.KCallable;
import reflection.KProperty;

public final class JavaPropertyReference extends PropertyBase implements KProperty, Function1 {
    public JavaPropertyReference(Class owner, String name, String signature) {
        // NO_RECEIVER marks an unbound reference; with flags 0, (0 & 1) == 1 is false.
        super(CallableReference.NO_RECEIVER, owner, name, signature, 0);
    }

    @Override
    public final KCallable createReflected() {
        // getClass() throws NullPointerException when factory is null; the result is unused.
        Reflection.factory.getClass();
        return this;
    }

    public final void checkReflectionSupport() {
        if(this.isSynthetic) {
            throw new UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties. Please follow/upvote https://youtrack.jetbrains.com/issue/KT-55980");
        } else if(this.getReflected() == this) {
            throw new KotlinReflectionNotSupportedError("Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath");
        } else {
            ((JavaPropertyReference) ((KProperty) this.getReflected())).checkReflectionSupport();
        }
    }

    @Override
    public final Object invoke(Object receiver) {
        checkReflectionSupport();
        throw null;
    }
}
