/*
 * Mutable long box; toString prints the bare number, e.g. "7".
 */
package reflect;

import java.io.Serializable;

public final class LongRef implements Serializable {
    public long element;

    @Override
    public final String toString() {
        return String.valueOf(element);
    }
}
