// Stand-in for a one-argument function interface (java.util.function.Function as R8 left it).
package mapping;

public interface Mapper {
    Object apply(Object input);
}
