// Stand-in for the billing client library's purchase flow parameters (the billing client library
// and the store behind it, a billing service, not rebuilt here).
package billing;

import java.util.List;

import options.UpdateParams;

public final class FlowParams {
    public boolean packageNamePresent;
    public UpdateParams updateParams;
    public List legacyItems;
    // The ProductParams to buy; the first one is bought.
    public List productParamsList;
}
