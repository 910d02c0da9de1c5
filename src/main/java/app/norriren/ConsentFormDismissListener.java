/*
 * When the consent form closes, loads a fresh form whose load listener has waitForLoad false. That
 * listener shows the form again only while consent is REQUIRED or UNKNOWN, and otherwise loads the
 * banner.
 */
package app.norriren;

import android.app.Activity;

import com.ftpcafe.norriren.lite.AndroidApp;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final AndroidApp app;
    public final AdView adView;

    public ConsentFormDismissListener(AndroidApp app, AdView adView) {
        this.app = app;
        this.adView = adView;
    }

    @Override
    public final void onConsentFormDismissed(FormError error) {
        // The cast throws ClassCastException unless the banner's context is an Activity.
        Activity activity = (Activity) adView.getContext();
        UserMessagingPlatform.loadConsentForm(
                app, new ConsentFormLoadListener(app, false, activity, adView), (formError) -> {});
    }
}
