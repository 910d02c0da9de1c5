/*
 * Drives PurchaseHandler.launchPurchaseFlow against a started Main whose billing client only
 * records the flow parameters. The normal query for "remove_ads" must produce exactly one product
 * carrying its offer token and package flag in an unmodifiable list. A hand-built query result
 * with an empty list must end in the "IAP not supported" toast, and one with a null product must
 * throw; neither may launch a flow.
 */
package app.norriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.activity.ValueHolder;
import billing.BillingClient;
import billing.BillingOutcome;
import billing.FlowParams;
import billing.ProductParams;
import com.ftpcafe.norriren.lite.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowChecksTest {
    /**
     * JUnit makes a new instance per test, so this starts null in each test and stays null unless
     * launchFlow is reached.
     */
    FlowParams launched;

    // A started Main whose client keeps the flow's params instead of launching it.
    PurchaseHandler handler() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The purchases-updated listener does nothing, so nothing beyond the captured params comes
        // back from the flow.
        main.billingClient = new BillingClient(main, (r, l) -> { }) {
            @Override
            public void launchFlow(Activity activity, FlowParams params) {
                launched = params;
            }
        };
        return new PurchaseHandler(main);
    }

    /**
     * Builds the same holder shape the client's product query passes on: the product list in
     * first, second unused.
     */
    ValueHolder query(List products) {
        ValueHolder query = new ValueHolder(0, false);
        query.first = products;
        return query;
    }

    @Test
    public void flowGetsTheProductInUnmodifiableLists() {
        PurchaseHandler handler = handler();
        // The client's query builds one product for "remove_ads" with a one-time offer token and
        // hands its holder straight to launchPurchaseFlow on this thread.
        handler.activity.billingClient.queryProductDetails("remove_ads", handler::launchPurchaseFlow);
        List params = launched.productParamsList;
        ProductParams product = (ProductParams) params.get(0);
        assertEquals(1, params.size());
        assertEquals("remove_ads", product.product.getProductId());
        assertEquals(product.product.getOneTimeOffer().offerToken, product.offerToken);
        assertTrue(launched.packageNamePresent);
        // Adding to the params list must fail, so the flow's product list cannot be changed after
        // it is built.
        assertThrows(UnsupportedOperationException.class, () -> params.add(product));
    }

    @Test
    public void emptyProductListShowsNotSupportedAndNoFlow() {
        handler().launchPurchaseFlow(new BillingOutcome(0), query(new ArrayList()));
        assertEquals("IAP not supported", ShadowToast.getTextOfLatestToast());
        assertNull(launched);
    }

    @Test
    public void nullProductIsRefused() {
        PurchaseHandler handler = handler();
        assertThrows(NullPointerException.class,
                () -> handler.launchPurchaseFlow(new BillingOutcome(0), query(Arrays.asList((Object) null))));
        assertNull(launched);
    }
}
