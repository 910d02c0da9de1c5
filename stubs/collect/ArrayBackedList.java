// Stand-in for the billing client library's array-backed immutable list (the billing client library
// and the store behind it, a billing service, not rebuilt here).
package collect;

// The first length elements of the array.
public final class ArrayBackedList extends FrozenList {
    private final int length;
    private final Object[] array;

    public ArrayBackedList(int length, Object[] array) {
        this.length = length;
        this.array = array;
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + length);
        }
        return array[index];
    }

    @Override
    public int size() {
        return length;
    }
}
