/*
 * Exercises Kotlin reflection references that work without the reflection library: property and
 * function references compare by owner, name, signature and bound receiver, print a note that
 * reflection is missing, and throw when invoked. It also checks the TypeIntrinsicsKt helpers for
 * function arity and mutable-map casts, including the messages of the ClassCastExceptions they
 * raise.
 */
package reflect;

import static org.junit.Assert.*;

import java.util.HashMap;

import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.markers.KMappedMarker;

import org.junit.Test;

public class ReflectTest {
    @Test
    public void propertyReferencesCompareByOwnerNameSignatureAndReceiver() {
        JavaPropertyReference a = new JavaPropertyReference(String.class, "length", "getLength()I");
        JavaPropertyReference b = new JavaPropertyReference(String.class, "length", "getLength()I");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // Owner and name each count on their own: changing only one of them breaks equality.
        assertNotEquals(a, new JavaPropertyReference(Integer.class, "length", "getLength()I"));
        assertNotEquals(a, new JavaPropertyReference(String.class, "size", "getLength()I"));
        assertEquals("property length (Kotlin reflection is not available)", a.toString());

        // The first argument is the bound receiver and the last the flags, so flags 0 marks a
        // reference that is not adapted.
        FunctionReference bound = new FunctionReference("x", String.class, "p", "getP()", 0);
        assertEquals(bound, new FunctionReference("x", String.class, "p", "getP()", 0));
        assertNotEquals(bound, new FunctionReference("y", String.class, "p", "getP()", 0));
        // The receiver is left out of the hash.
        assertEquals(bound.hashCode(), new FunctionReference("y", String.class, "p", "getP()", 0).hashCode());
        // Adapted references (flag bit 0) use a plain ClassReference of the owner.
        assertEquals(new ClassReference(String.class), new FunctionReference("x", String.class, "p", "getP()", 1).getReflectClass());
        assertEquals("class java.lang.String (Kotlin reflection is not available)", new ClassReference(String.class).toString());
    }

    @Test(expected = KotlinReflectionNotSupportedError.class)
    public void invokingAReferenceNeedsReflection() {
        // Calling a property reference needs the full reflection library, so invoke throws
        // KotlinReflectionNotSupportedError instead of reading the string's length.
        new JavaPropertyReference(String.class, "length", "getLength()I").invoke("abc");
    }

    @Test
    public void functionArityChecks() {
        Function1<Object, Object> identity = x -> x;
        assertTrue(TypeIntrinsicsKt.isFunctionOfArity(1, identity));
        assertFalse(TypeIntrinsicsKt.isFunctionOfArity(2, identity));
        assertFalse(TypeIntrinsicsKt.isFunctionOfArity(0, "not a function"));
        // A null value passes the arity check before a cast without throwing, as null may be cast
        // to any function type.
        TypeIntrinsicsKt.beforeCheckcastToFunctionOfArity(3, null);
        try {
            TypeIntrinsicsKt.beforeCheckcastToFunctionOfArity(2, identity);
            fail();
        } catch (ClassCastException e) {
            assertTrue(e.getMessage().endsWith(" cannot be cast to kotlin.jvm.functions.Function2"));
            // The helper's own frames are stripped from the stack trace, so the exception seems to
            // come from the caller's cast.
            for (StackTraceElement frame : e.getStackTrace()) {
                assertNotEquals(TypeIntrinsicsKt.class.getName(), frame.getClassName());
            }
        }
    }

    /**
     * A HashMap that carries KMappedMarker, the marker asMutableMap uses to refuse a map as
     * mutable.
     */
    static class ReadOnlyMap extends HashMap<Object, Object> implements KMappedMarker {
    }

    @Test
    public void asMutableMapRejectsReadOnlyKotlinMaps() {
        HashMap<Object, Object> plain = new HashMap<>();
        // A plain Java map carries no marker and is handed back unchanged.
        assertSame(plain, TypeIntrinsicsKt.asMutableMap(plain));
        try {
            TypeIntrinsicsKt.asMutableMap(new ReadOnlyMap());
            fail();
        } catch (ClassCastException e) {
            assertEquals(ReadOnlyMap.class.getName() + " cannot be cast to kotlin.collections.MutableMap", e.getMessage());
        }
    }
}
