// Stand-in for the billing client library's subscription update parameters (the billing client
// library and the store behind it, a billing service, not rebuilt here).
package options;

public final class UpdateParams {
    // The mode is not used by the stand-in.
    public UpdateParams(int mode) {
    }
}
