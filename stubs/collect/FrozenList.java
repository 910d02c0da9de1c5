// Stand-in for the billing client library's immutable list (the billing client library and the
// store behind it, a billing service, not rebuilt here).
package collect;

import java.util.AbstractList;

// Unmodifiable: AbstractList refuses add, set and remove.
public abstract class FrozenList extends AbstractList {
    public static final ListHandle DEFAULT_HANDLE = new ListHandle();

    public static ArrayBackedList fromArray(int length, Object[] array) {
        return new ArrayBackedList(length, array);
    }
}
