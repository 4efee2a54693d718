/*
 * Mutable int box; toString prints the bare number, e.g. "42".
 */
package reflect;

import java.io.Serializable;

public final class IntRef implements Serializable {
    public int element;

    @Override
    public final String toString() {
        return String.valueOf(element);
    }
}
