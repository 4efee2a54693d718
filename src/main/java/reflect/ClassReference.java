/*
 * Describes a Java class for callers that expect a reflected class when full reflection is absent.
 * Equality and hash follow the wrapped class alone, so two wrappers of one class match.
 */
package reflect;

import kotlin.jvm.internal.Intrinsics;

public final class ClassReference implements ReflectClass {
    public final Class javaClass;

    public ClassReference(Class javaClass) {
        this.javaClass = javaClass;
    }

    @Override
    public final Class getJavaClass() {
        return this.javaClass;
    }

    @Override
    public final boolean equals(Object other) {
        if(other instanceof ClassReference) {
            Class otherClass = ((ClassReference) other).javaClass;
            return Intrinsics.areEqual(this.javaClass, otherClass);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.javaClass.hashCode();
    }

    @Override
    public final String toString() {
        // E.g. "class java.lang.String (Kotlin reflection is not available)".
        return this.javaClass.toString() + " (Kotlin reflection is not available)";
    }
}
