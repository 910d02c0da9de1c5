/*
 * Keeps one shared current position for the app in a singleton listener. startLocationUpdates
 * registers for network and GPS updates on the supplied looper, then fills lastLocation from the
 * providers' last known fixes, from a position cached in preferences, or from manual coordinates.
 * onLocationChanged replaces the position with each new fix and writes it to the same preference
 * keys that loadLastKnownLocation reads back. The activity, locationManager, looper and
 * preferences fields must be assigned before startLocationUpdates runs, and OrientationTracker
 * reads lastLocation on every sensor event, so it must be non-null by then.
 */
package app.norriren;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ftpcafe.norriren.lite.Main;
import reporting.ErrorReporter;

public final class LocationTracker implements LocationListener {
    /**
     * Single shared instance; OrientationTracker reads its lastLocation through this field.
     */
    public static final LocationTracker instance = new LocationTracker();
    public Main activity;
    public Location lastLocation;
    public LocationManager locationManager;
    public Looper looper;
    public SharedPreferences preferences;
    public PrefsChangeListener prefsListener = new PrefsChangeListener(this, 1);
    public boolean running = false;
    public boolean hasFix = false;

    /**
     * Tries the network provider first and GPS second, and treats a SecurityException from missing
     * permission as no fix. Without a fix it rebuilds a position from the cached preference
     * floats, or else uses an empty location at 0,0, which then triggers the manual step below.
     * For example, a fresh install with no fix and no cache ends with provider "manual" and the
     * manualLatitude and manualLongitude values.
     */
    public final void loadLastKnownLocation() {
        try {
            this.lastLocation = this.locationManager.getLastKnownLocation("network");
            if (this.lastLocation == null) {
                this.lastLocation = this.locationManager.getLastKnownLocation("gps");
            }
        } catch (SecurityException e) {
            Log.e("foo", e.getMessage());
            this.lastLocation = null;
        }
        if (this.lastLocation == null) {
            if (this.preferences.contains("last_latitude")) {
                Location location = new Location("cached");
                this.lastLocation = location;
                // The cached coordinates were stored as floats, so the restored position has only
                // float precision.
                location.setLatitude(this.preferences.getFloat("last_latitude", 0.0f));
                this.lastLocation.setLongitude(this.preferences.getFloat("last_longitude", 0.0f));
                this.lastLocation.setAltitude(this.preferences.getFloat("last_altitude", 0.0f));
            } else {
                this.lastLocation = new Location("none");
            }
        }
        // Manual coordinates are used when overridden or when no usable position is known.
        if (this.preferences.getBoolean("overrideLocation", false) || (this.lastLocation.getLatitude() == 0.0d && this.lastLocation.getLongitude() == 0.0d)) {
            this.lastLocation.setLatitude(this.preferences.getFloat("manualLatitude", 0.0f));
            this.lastLocation.setLongitude(this.preferences.getFloat("manualLongitude", 0.0f));
            this.lastLocation.setProvider("manual");
        }
    }

    public final void startLocationUpdates() {
        // Without the permission no updates are registered, but the last known position is loaded.
        if (ContextCompat.checkSelfPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            // Each provider is registered in its own try block so that a failure for one still
            // lets the other register. Updates arrive at most every 120000 ms and only after 100 m
            // of movement.
            try {
                this.locationManager.requestLocationUpdates("network", 120000L, 100.0f, this, this.looper);
            } catch (Throwable e) {
                Log.e("foo", "Could not register to receive Network Location updates.");
                ErrorReporter.getInstance().recordError(e);
            }
            try {
                this.locationManager.requestLocationUpdates("gps", 120000L, 100.0f, this, this.looper);
            } catch (Throwable e2) {
                Log.e("foo", "Could not register to receive GPS Location updates.");
                ErrorReporter.getInstance().recordError(e2);
            }
        }
        // Runs whether or not updates were registered, so lastLocation gets a value even without
        // the permission.
        loadLastKnownLocation();
    }

    @Override // android.location.LocationListener
    public final void onLocationChanged(final Location location) {
        // While the manual override is on, incoming fixes are dropped so the manual coordinates
        // stay in lastLocation.
        if (this.preferences.getBoolean("overrideLocation", false) || location == null) {
            return;
        }
        this.lastLocation = location;
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putFloat("last_longitude", (float) this.lastLocation.getLongitude());
        edit.putFloat("last_latitude", (float) this.lastLocation.getLatitude());
        edit.putFloat("last_altitude", (float) this.lastLocation.getAltitude());
        // apply writes in the background; these floats are what loadLastKnownLocation restores
        // when no provider has a fix.
        edit.apply();
    }

    @Override // android.location.LocationListener
    public final void onProviderDisabled(String str) {
    }

    @Override // android.location.LocationListener
    public final void onProviderEnabled(String provider) {
        // The permission is checked first because getLastKnownLocation throws SecurityException
        // without it; a null result keeps the previous position.
        if (this.preferences.getBoolean("overrideLocation", false) || ContextCompat.checkSelfPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location lastKnownLocation = this.locationManager.getLastKnownLocation(provider);
        if (lastKnownLocation != null) {
            this.lastLocation = lastKnownLocation;
        }
    }

    @Override // android.location.LocationListener
    public final void onStatusChanged(String str, int i, Bundle bundle) {
    }
}
