/*
 * Handles billing client results for the in-app purchase flow of the activity it holds.
 * launchPurchaseFlow takes the first product from a product query, wraps it with its one-time
 * offer token into flow parameters and starts the purchase through activity.billingClient.
 * handlePurchases and handleQueriedPurchases pass each returned purchase to
 * activity.handlePurchase, and onIapResult shows a thank-you toast. Every method acts only when
 * responseCode is 0.
 */
package app.norriren;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.ValueHolder;
import arrays.ArrayChecks;
import billing.BillingOutcome;
import billing.FlowParams;
import billing.ProductInfo;
import billing.ProductParams;
import collect.ArrayBackedList;
import collect.FrozenList;
import collect.ListHandle;
import com.android.billingclient.api.Purchase;
import com.ftpcafe.norriren.lite.AndroidApp;
import com.ftpcafe.norriren.lite.Main;
import com.ftpcafe.norriren.lite.R;
import com.google.android.gms.internal.play_billing.zzbj;
import com.google.android.gms.internal.play_billing.zzbw;
import options.UpdateParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PurchaseHandler {
    public final Main activity;

    public PurchaseHandler(Main main) {
        this.activity = main;
    }

    public void onIapResult(BillingOutcome result) {
        AndroidApp androidApp = Main.app;
        Main main = this.activity;
        if (result.responseCode == 0) {
            Toast.makeText(main, R.string.iap_thankyou, 1).show();
        }
    }

    public void launchPurchaseFlow(BillingOutcome result, ValueHolder query) {
        // query.first must hold the product list. Only its first entry is used, and a failed or
        // empty query ends with a toast instead of a flow.
        List list = (List) query.first;
        AndroidApp androidApp = Main.app;
        if (result.responseCode != 0 || list.isEmpty()) {
            Toast.makeText(this.activity, "IAP not supported", 1).show();
            return;
        }
        ProductInfo productDetails = (ProductInfo) list.get(0);
        ValueHolder paramsBuilder = new ValueHolder(3, false);
        paramsBuilder.first = productDetails;
        // The offer token is set only when the product has a one-time offer with a non-null token;
        // otherwise it is left unset.
        if (productDetails.getOneTimeOffer() != null) {
            String offerToken = productDetails.getOneTimeOffer().offerToken;
            if (offerToken != null) {
                paramsBuilder.second = offerToken;
            }
        }
        zzbj.zzc((ProductInfo) paramsBuilder.first, "ProductDetails is required for constructing ProductDetailsParams.");
        ProductParams productParams = new ProductParams(paramsBuilder);
        Object[] paramsArray = {productParams};
        ListHandle handle = FrozenList.DEFAULT_HANDLE;
        // The single product params object is wrapped into a one-element list and copied into an
        // ArrayList, which the checks below and the flow parameters use.
        ArrayChecks.checkNotNullElements(1, paramsArray);
        ArrayBackedList products = FrozenList.fromArray(1, paramsArray);
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(products);
        boolean isEmpty = arrayList.isEmpty();
        if (isEmpty) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            if (((ProductParams) it.next()) == null) {
                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
            }
        }
        FlowParams flowParams = new FlowParams();
        // optString returns an empty string when the product JSON has no packageName, so the flag
        // is true only for a non-empty value.
        flowParams.packageNamePresent = (isEmpty || ((ProductParams) arrayList.get(0)).product.json.optString("packageName").isEmpty()) ? false : true;
        boolean hasOldPurchase = true;
        if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) {
            hasOldPurchase = false;
        }
        if (hasOldPurchase && !TextUtils.isEmpty(null)) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        flowParams.updateParams = new UpdateParams(8);
        // The flow carries only the new product list; the legacy item list stays empty.
        flowParams.legacyItems = new ArrayList();
        flowParams.productParamsList = zzbw.zzj(arrayList);
        this.activity.billingClient.launchFlow(this.activity, flowParams);
    }

    public void handlePurchases(BillingOutcome result, List list) {
        AndroidApp androidApp = Main.app;
        Main main = this.activity;
        // A failed update or a null list is ignored; otherwise each purchase goes to
        // handlePurchase in list order.
        if (result.responseCode != 0 || list == null) {
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            main.handlePurchase((Purchase) it.next());
        }
    }

    public void handleQueriedPurchases(BillingOutcome result, List list) {
        AndroidApp androidApp = Main.app;
        Main main = this.activity;
        if (result.responseCode == 0) {
            // An empty successful query calls handlePurchase once with null rather than skipping
            // the call. Unlike in handlePurchases, the list is not null-checked here.
            if (list.isEmpty()) {
                main.handlePurchase(null);
                return;
            }
            Iterator it = list.iterator();
            while (it.hasNext()) {
                main.handlePurchase((Purchase) it.next());
            }
        }
    }
}
