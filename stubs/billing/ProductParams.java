// Stand-in for the billing client library's per-product flow parameters (the billing client library
// and the store behind it, a billing service, not rebuilt here).
package billing;

import androidx.activity.ValueHolder;

public final class ProductParams {
    public final ProductInfo product;
    public final String offerToken;

    // The holder's first is the product, its second the offer token (may be null).
    public ProductParams(ValueHolder holder) {
        this.product = (ProductInfo) holder.first;
        this.offerToken = (String) holder.second;
    }
}
