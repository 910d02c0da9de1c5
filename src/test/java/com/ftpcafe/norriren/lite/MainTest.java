/*
 * Runs Main through start-up, the consent form and the ad banner, and the remove-ads purchase.
 * Billing and consent keep static state that outlives activities, so the same method resets both
 * before and after every test. A consent form is answered by clicking its positive button and
 * idling the main looper. The banner stays hidden until consent is answered or no form is
 * available. A paid purchase must hide it at once, and after a restart it must keep ads removed
 * without initialising ads again.
 */
package com.ftpcafe.norriren.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.norriren.ConsentUpdateListener;
import app.norriren.Host;
import billing.BillingClient;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    @After
    public void unpaidAndUnanswered() {
        // Setting unpaid also clears the billing client's static list of owned purchases, so no
        // purchase leaks into the next test.
        BillingClient.setPaid(false);
        UserMessagingPlatform.getConsentInformation(null).reset();
    }

    /**
     * The latest dialog must already be showing; idling afterwards runs the work the click posted,
     * such as showing the banner.
     */
    static void answerConsentForm() {
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(form.isShowing());
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsCameraViewUnderCaptureButton() {
        Main main = Host.start().get();
        assertTrue(main.cameraView.isShown());
        assertTrue(main.findViewById(R.id.camera_button).isShown());
        // The camera view must be the root's first child, so the other controls are drawn over it.
        assertSame(main.cameraView, ((android.view.ViewGroup) main.findViewById(R.id.root)).getChildAt(0));
    }

    @Test
    public void consentThenBannerAndTheFormAgainFromTheMenu() {
        Main main = Host.start().get();
        assertTrue(Main.app.admobInitialized);
        assertEquals(View.GONE, main.adView.getVisibility());
        answerConsentForm();
        // The banner becomes visible only after the consent form has been answered.
        assertEquals(View.VISIBLE, main.adView.getVisibility());

        Object first = ShadowAlertDialog.getLatestDialog();
        shadowOf(main).clickMenuItem(R.id.menu_consent);
        // The consent menu item must open a new dialog rather than leave the first one as the
        // latest.
        assertNotSame(first, ShadowAlertDialog.getLatestDialog());
        answerConsentForm();
        assertEquals(View.VISIBLE, main.adView.getVisibility());
    }

    @Test
    public void bannerWithoutAFormToShow() {
        Main main = Host.start().get();
        Main.app.consentInfo = new ConsentInformation() {
            @Override
            public boolean isConsentFormAvailable() {
                return false;
            }
        };
        // With no form available, a successful consent update shows the banner without any dialog.
        new ConsentUpdateListener(Main.app, main.adView, false).onConsentInfoUpdateSuccess();
        assertEquals(View.VISIBLE, main.adView.getVisibility());
    }

    @Test
    public void unpaidFlowEndsWithoutPurchase() {
        Main main = Host.start().get();
        // Unpaid, the flow reports result code 1 with no purchases, so no toast appears and ads
        // stay.
        main.findViewById(R.id.remove_ads).performClick();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(main.adsRemoved);
    }

    @Test
    public void purchaseRemovesAdsNowAndAtTheNextStart() {
        // Paid, the flow adds an owned purchase and reports it, which must show the thank-you
        // toast and hide the banner.
        BillingClient.setPaid(true);
        Main main = Host.start().get();
        main.findViewById(R.id.remove_ads).performClick();
        assertEquals(main.getString(R.string.iap_thankyou), ShadowToast.getTextOfLatestToast());
        assertTrue(main.adsRemoved);
        assertEquals(View.GONE, main.adView.getVisibility());

        // The purchase stays in the billing client's static owned list; clearing admobInitialized
        // shows whether the next start initialises ads again.
        Main.app.admobInitialized = false;
        main = Host.start().get();
        assertTrue(main.adsRemoved);
        assertFalse(Main.app.admobInitialized);
        assertEquals(View.GONE, main.adView.getVisibility());
    }
}
