// Stand-in for Guava's ImmutableList: a list that cannot change.
package immutable;

import java.util.AbstractList;

public abstract class ImmutableList<E> extends AbstractList<E> {
    /**
     * Nulls pass here; Guava's of and copyOf throw NullPointerException for them.
     */
    public static <E> RegularImmutableList<E> of(E element) {
        return new RegularImmutableList<>(new Object[] {element});
    }

    public static <E> RegularImmutableList<E> copyOf(java.util.Collection<? extends E> elements) {
        return new RegularImmutableList<>(elements.toArray());
    }

    @Override
    public UnmodifiableListIterator<E> listIterator(int index) {
        return new UnmodifiableListIterator<>(super.listIterator(index));
    }
}
