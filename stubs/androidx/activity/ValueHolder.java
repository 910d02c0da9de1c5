// Stand-in for the billing client library's two-value holder (the billing client library and the
// store behind it, a billing service, not rebuilt here).
package androidx.activity;

public final class ValueHolder {
    public Object first;
    public Object second;

    // The kind and flag are not used by the stand-in.
    public ValueHolder(int kind, boolean flag) {
    }
}
