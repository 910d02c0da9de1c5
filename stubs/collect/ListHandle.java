// Stand-in for the billing client library's list handle (the billing client library and the store
// behind it, a billing service, not rebuilt here).
package collect;

public final class ListHandle {
}
