/*
 * Mutable object box; toString prints the element, or "null" when it is empty.
 */
package reflect;

import java.io.Serializable;

public final class ObjectRef implements Serializable {
    public Object element;

    @Override
    public final String toString() {
        return String.valueOf(element);
    }
}
