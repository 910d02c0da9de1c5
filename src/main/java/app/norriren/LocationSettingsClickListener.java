/*
 * Handles dialog button clicks in one of two modes fixed at construction: mode 0 opens the system
 * location source settings from the tracker's activity, and any other mode dismisses the dialog.
 */
package app.norriren;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {

    public final int actionType;

    /**
     * The dialog argument only selects mode 0; it is not kept.
     */
    public LocationSettingsClickListener(EnableLocationDialog enableLocationDialog) {
        this.actionType = 0;
    }

    public LocationSettingsClickListener() {
        this.actionType = 1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.actionType) {
            case 0:
                LocationTracker.instance.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), null);
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
