// Stand-in for the consent SDK's form (an ad service, not rebuilt here): a plain dialog whose button
// records the user's answer and dismisses the form.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Consent to ads")
                .setPositiveButton("OK", (dialog, which) -> {
                    UserMessagingPlatform.information.status = ConsentInformation.ConsentStatus.OBTAINED;
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
