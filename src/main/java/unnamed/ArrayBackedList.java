/*
 * Read-only list over an Object array in which only the first length slots count as elements;
 * backingArray, startOffset and endOffset expose that window, and EMPTY is one shared zero-size
 * instance.
 */
package unnamed;

import java.util.Objects;

public final class ArrayBackedList extends ReadOnlyList {
    public static final ArrayBackedList EMPTY = new ArrayBackedList(0, new Object[0]);
    public final transient Object[] elements;
    public final transient int length;

    public ArrayBackedList(int length, Object[] array) {
        this.elements = array;
        this.length = length;
    }

    @Override
    public Object[] backingArray() {
        return this.elements;
    }

    @Override
    public int startOffset() {
        return 0;
    }

    @Override
    public int endOffset() {
        return this.length;
    }

    /**
     * Copies the first length slots to the start of array and returns that count; array needs room
     * for at least length slots, or arraycopy throws.
     */
    @Override
    public int copyInto(Object[] array) {
        System.arraycopy(this.elements, 0, array, 0, this.length);
        return this.length;
    }

    @Override // unnamed.ReadOnlyList
    public Object get(int i) {
        // The index is checked against length, not the array size, and a null slot throws
        // NullPointerException.
        Objects.checkIndex(i, this.length);
        Object element = this.elements[i];
        Objects.requireNonNull(element);
        return element;
    }

    @Override // unnamed.ReadOnlyList
    public int size() {
        return this.length;
    }
}
