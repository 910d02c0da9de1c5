/*
 * Runs when the ads SDK finishes starting: it flags the app as initialized, reads the consent
 * state, then either loads the banner or passes the banner to the app's consent request.
 */
package app.norriren;

import android.util.Log;

import com.ftpcafe.norriren.lite.AndroidApp;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public final class AdInitListener implements OnInitializationCompleteListener {
    public final AndroidApp app;
    public final AdView adView;

    public AdInitListener(AndroidApp app, AdView adView) {
        this.app = app;
        this.adView = adView;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        Log.i("foo", "admob init complete");
        app.admobInitialized = true;
        // Stored on the app, where the consent update listener later reads it.
        app.consentInfo = UserMessagingPlatform.getConsentInformation(app);
        // Only OBTAINED or NOT_REQUIRED skip the consent request; UNKNOWN and REQUIRED fall
        // through to it.
        if (app.consentInfo.getConsentStatus() != ConsentInformation.ConsentStatus.UNKNOWN &&
                app.consentInfo.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            app.loadBanner(adView);
            return;
        }
        app.requestConsent(adView, false);
    }
}
