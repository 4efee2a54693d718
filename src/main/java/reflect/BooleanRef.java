/*
 * Mutable boolean box; toString prints the value, e.g. "true".
 */
package reflect;

import java.io.Serializable;

public final class BooleanRef implements Serializable {
    public boolean element;

    @Override
    public final String toString() {
        return String.valueOf(element);
    }
}
