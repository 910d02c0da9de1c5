package app.norriren;

import android.app.Activity;

import com.ftpcafe.norriren.lite.AndroidApp;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final AndroidApp app;
    public final AdView adView;
    public final boolean consentRequired;

    public ConsentUpdateListener(AndroidApp app, AdView adView, boolean consentRequired) {
        this.app = app;
        this.adView = adView;
        this.consentRequired = consentRequired;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        // The form is loaded only when the consent SDK reports that one is available. Otherwise,
        // as for a user outside a consent region, the banner loads at once.
        if (app.consentInfo.isConsentFormAvailable())
        {
            // The ad view's context must be an Activity, or the cast throws. Errors while loading
            // the form are ignored.
            Activity activity = (Activity) adView.getContext();
            UserMessagingPlatform.loadConsentForm(
                    app, new ConsentFormLoadListener(app, consentRequired, activity, adView), (formError) -> {});
        }
        else {
            app.loadBanner(adView);
        }
    }
}
