/*
 * Shows an alert, on the activity held by LocationTracker.instance, asking the user to enable
 * location; the positive button opens location settings.
 */
package app.norriren;

import android.app.AlertDialog;

import com.ftpcafe.norriren.lite.R;

public final class EnableLocationDialog implements Runnable {

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LocationTracker.instance.activity)
                .setTitle(R.string.dialog_enable_location_title)
                .setMessage(R.string.dialog_enable_location);
        builder.setPositiveButton(R.string.button_loc_services, new LocationSettingsClickListener(this));
        // A null listener makes cancel only close the dialog.
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }
}
