// Stand-in for the billing client library's result type (the billing client library and the store
// behind it, a billing service, not rebuilt here).
package billing;

public final class BillingOutcome {
    // 0 is OK, 1 is USER_CANCELED.
    public final int responseCode;

    public BillingOutcome(int responseCode) {
        this.responseCode = responseCode;
    }
}
