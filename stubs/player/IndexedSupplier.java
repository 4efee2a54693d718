// Stand-in for Media3's merged supplier lambdas: kinds 0 and 1 give their value, kind 3 whether the internal player has released.
package player;

import java.util.function.Supplier;

public final class IndexedSupplier implements Supplier<Object> {
    public final int kind;
    public final Object value;

    public IndexedSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object get() {
        return kind == 3 ? (Object) ((InternalPlayer) value).released : value;
    }
}
