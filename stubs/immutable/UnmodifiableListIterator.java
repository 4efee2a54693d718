// Stand-in for Guava's UnmodifiableListIterator: a list iterator that cannot change its list.
package immutable;

import java.util.ListIterator;

/**
 * Guava's class is abstract and its subclasses supply the navigation; this stub instead forwards
 * it to a wrapped ListIterator.
 */
public final class UnmodifiableListIterator<E> implements ListIterator<E> {
    private final ListIterator<E> it;

    UnmodifiableListIterator(ListIterator<E> it) {
        this.it = it;
    }

    public boolean hasNext() { return it.hasNext(); }
    public E next() { return it.next(); }
    public boolean hasPrevious() { return it.hasPrevious(); }
    public E previous() { return it.previous(); }
    public int nextIndex() { return it.nextIndex(); }
    public int previousIndex() { return it.previousIndex(); }
    public void remove() { throw new UnsupportedOperationException(); }
    public void set(E e) { throw new UnsupportedOperationException(); }
    public void add(E e) { throw new UnsupportedOperationException(); }
}
