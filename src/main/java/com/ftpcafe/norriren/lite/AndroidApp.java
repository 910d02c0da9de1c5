package com.ftpcafe.norriren.lite;

import android.app.Activity;
import android.app.Application;

import app.norriren.ConsentUpdateListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public final class AndroidApp extends Application {
    public boolean admobInitialized;
    public ConsentInformation consentInfo;

    public final void loadBanner(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Asks for the consent status on the view's activity. With consentRequired the form is shown
     * whatever the status, so that the user can change the answer.
     */
    public final void requestConsent(AdView adView, boolean consentRequired) {
        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        consentInfo.requestConsentInfoUpdate((Activity) adView.getContext(), new ConsentRequestParameters.Builder().build(),
                new ConsentUpdateListener(this, adView, consentRequired), (formError) -> {});
    }
}
