/*
 * One listener class serves two owners chosen by kind. For kind 0 the camera view is told to
 * redraw after the satellite list changes. For any other kind the location tracker takes the
 * manual coordinates.
 */
package app.norriren;

import android.content.SharedPreferences;

public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    public final Object owner;

    public PrefsChangeListener(Object owner, int kind)
    {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        switch (this.kind)
        {
            case 0:
                if (key.equals("satList")) {
                    SatelliteCameraView view = (SatelliteCameraView) this.owner;
                    view.redrawNeeded = true;
                }
                break;
            default:
                LocationTracker tracker = (LocationTracker) this.owner;
                if (key.equals("overrideLocation") ||
                        key.equals("manualLatitude") ||
                        key.equals("manualLongitude")) {
                    // Manual values apply when the override is on or the current location is still
                    // exactly 0,0; turning the override off changes nothing here.
                    if (prefs.getBoolean("overrideLocation", false) ||
                            (tracker.lastLocation.getLatitude() == 0.0 && tracker.lastLocation.getLongitude() == 0.0)) {
                        // Reads from the tracker's own preferences, not the passed ones, with 0 as
                        // the default when a key is unset.
                        tracker.lastLocation.setLatitude(tracker.preferences.getFloat("manualLatitude", 0.0f));
                        tracker.lastLocation.setLongitude(tracker.preferences.getFloat("manualLongitude", 0.0f));
                        tracker.lastLocation.setProvider("manual");
                    }
                }
        }
    }
}
