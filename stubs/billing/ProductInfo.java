// Stand-in for the billing client library's product details (the billing client library and the
// store behind it, a billing service, not rebuilt here).
package billing;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductInfo {
    public final JSONObject json;

    public ProductInfo(String jsonString) {
        try {
            this.json = new JSONObject(jsonString);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getProductId() {
        return json.optString("productId");
    }

    // Null when the JSON has no one-time offer.
    public OneTimeOffer getOneTimeOffer() {
        JSONObject offer = json.optJSONObject("oneTimeOffer");
        return offer == null ? null : new OneTimeOffer(offer.optString("offerToken", null));
    }

    public static final class OneTimeOffer {
        public final String offerToken;

        public OneTimeOffer(String offerToken) {
            this.offerToken = offerToken;
        }
    }
}
