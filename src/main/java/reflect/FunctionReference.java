package reflect;

import kotlin.jvm.KotlinReflectionNotSupportedError;

import kotlin.jvm.functions.Function2;

import reflection.KCallable;
import reflection.KProperty;

/**
 * Two-argument property reference; invoke never returns normally.
 */
public final class FunctionReference extends PropertyBase implements KProperty, Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        checkReflectionSupport();
        throw null;
    }

    public FunctionReference(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }

    @Override
    public final KCallable createReflected() {
        Reflection.factory.getClass();
        return this;
    }

    public final void checkReflectionSupport() {
        if (isSynthetic) {
            throw new UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties. Please follow/upvote https://youtrack.jetbrains.com/issue/KT-55980");
        }
        // Checks the reflected form when it differs; when the reflected form is this object there
        // is no reflection runtime, so it throws.
        if (getReflected() != this) {
            ((FunctionReference) ((KProperty) getReflected())).checkReflectionSupport();
        } else {
            throw new KotlinReflectionNotSupportedError("Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath");
        }
    }
}
