/*
 * Runtime cast checks that fail with a ClassCastException naming the value's class and the
 * requested type. The check methods call throwCce, which trims the exception's stack so it begins
 * at the code that asked for the cast.
 */
package reflect;

import androidx.datastore.preferences.protobuf.StringSteps;

import java.util.HashMap;
import java.util.Map;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.jvm.internal.markers.KMutableMap;

public abstract class TypeIntrinsicsKt {
    public static void throwCce(Object value, String requestedClassName) {
        // The message joins the value's class name, or "null", with the requested type name.
        String message = StringSteps.concat(value == null ? "null" : value.getClass().getName(), " cannot be cast to ", requestedClassName);
        ClassCastException classCastException = new ClassCastException(message);
        sanitizeStackTrace(classCastException, TypeIntrinsicsKt.class.getName());
        throw classCastException;
    }

    // Drops the frames up to and including the last one in the named class.
    private static void sanitizeStackTrace(Throwable throwable, String className) {
        StackTraceElement[] trace = throwable.getStackTrace();
        // With no matching frame, last stays -1 and the whole trace is kept. E.g. frames throwCce,
        // beforeCheckcastToFunctionOfArity, caller give last = 1, so the caller comes first.
        int last = -1;
        for (int i = 0; i < trace.length; i++) {
            if (className.equals(trace[i].getClassName())) {
                last = i;
            }
        }
        throwable.setStackTrace(java.util.Arrays.copyOfRange(trace, last + 1, trace.length));
    }

    public static Map asMutableMap(HashMap hashMap) {
        // Only maps that carry the read-only marker without the mutable one are rejected; a plain
        // HashMap passes unchanged.
        if ((hashMap instanceof KMappedMarker) && !(hashMap instanceof KMutableMap)) {
            throwCce(hashMap, "kotlin.collections.MutableMap");
        }
        return hashMap;
    }

    public static void beforeCheckcastToFunctionOfArity(int arity, Object obj) {
        // A null value passes, since casting null cannot fail.
        if (obj != null && !isFunctionOfArity(arity, obj)) {
            throwCce(obj, "kotlin.jvm.functions.Function" + arity);
        }
    }

    // Arity comes from the function object itself, else from the specialized interface it implements.
    public static boolean isFunctionOfArity(int arity, Object obj) {
        // E.g. an object implementing Function2 but not FunctionBase gives 2, so arity 2 passes
        // and arity 1 fails. A non-Function object is always false.
        return (obj instanceof Function) && (obj instanceof FunctionBase ? ((FunctionBase) obj).getArity()
                : obj instanceof Function0 ? 0
                : obj instanceof Function1 ? 1
                : obj instanceof Function2 ? 2
                : obj instanceof Function3 ? 3
                : obj instanceof Function4 ? 4
                : obj instanceof Function6 ? 6 : -1) == arity;
    }
}
