// Stand-in for the billing client library's array checks (the billing client library and the store
// behind it, a billing service, not rebuilt here).
package arrays;

public final class ArrayChecks {
    // Refuses a null among the first length elements.
    public static void checkNotNullElements(int length, Object[] array) {
        for (int i = 0; i < length; i++) {
            if (array[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
    }
}
