// Stand-in for the billing client library's client and the store behind it (a billing service, not
// rebuilt here). It answers on the calling thread; unpaid unless a test sets it to paid.
package billing;

import android.app.Activity;
import android.content.Context;

import androidx.activity.ValueHolder;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class BillingClient {
    // The store's state: outside the app, so it outlives the client and the activity.
    static boolean paid;
    static final List<Purchase> owned = new ArrayList<>();
    static int tokenCount;

    public final Context context;
    public final BiConsumer<BillingOutcome, List> purchasesUpdated;

    public BillingClient(Context context, BiConsumer<BillingOutcome, List> purchasesUpdated) {
        this.context = context;
        this.purchasesUpdated = purchasesUpdated;
    }

    // Only tests call it; unpaid also empties the store.
    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
        if (!paid) {
            owned.clear();
        }
    }

    public void queryPurchases(BiConsumer<BillingOutcome, List> listener) {
        listener.accept(new BillingOutcome(0), new ArrayList(owned));
    }

    // The store sells one product, "remove_ads"; any other id gives an empty list.
    public void queryProductDetails(String productId, BiConsumer<BillingOutcome, ValueHolder> listener) {
        List products = new ArrayList();
        if ("remove_ads".equals(productId)) {
            try {
                JSONObject json = new JSONObject()
                        .put("productId", productId)
                        .put("type", "inapp")
                        .put("packageName", context.getPackageName())
                        .put("oneTimeOffer", new JSONObject().put("offerToken", "offer-" + productId));
                products.add(new ProductInfo(json.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        ValueHolder holder = new ValueHolder(0, false);
        holder.first = products;
        listener.accept(new BillingOutcome(0), holder);
    }

    // Unpaid: the user cancels (1). Paid: a new purchased, unacknowledged purchase is owned.
    public void launchFlow(Activity activity, FlowParams params) {
        if (!paid) {
            purchasesUpdated.accept(new BillingOutcome(1), null);
            return;
        }
        ProductInfo product = ((ProductParams) params.productParamsList.get(0)).product;
        tokenCount++;
        Purchase purchase = new Purchase(Collections.singletonList(product.getProductId()),
                "token-" + tokenCount, Purchase.PurchaseState.PURCHASED);
        owned.add(purchase);
        purchasesUpdated.accept(new BillingOutcome(0), Collections.singletonList(purchase));
    }

    public void acknowledge(String purchaseToken, Consumer<BillingOutcome> listener) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        listener.accept(new BillingOutcome(0));
    }
}
