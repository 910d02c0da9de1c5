/*
 * Runs the camera screen. onCreate wires the shared LocationTracker and OrientationTracker
 * instances to this activity, puts the SatelliteCameraView beneath the layout's other views,
 * starts the billing queries that decide whether ads run, and asks for any missing permissions.
 * onResume registers the orientation sensors and onPause unregisters them. When the permission
 * answer arrives, the camera setup is replayed if the surface already exists. The static app field
 * must be set before Satellite's catalogue and its preference lookup are used.
 */
package com.ftpcafe.norriren.lite;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import app.norriren.AdInitListener;
import app.norriren.EnableLocationDialog;
import app.norriren.LocationTracker;
import app.norriren.MainClickListener;
import app.norriren.OrientationTracker;
import app.norriren.PurchaseHandler;
import app.norriren.SatelliteCameraView;
import app.norriren.SettingsActivity;
import billing.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public final class Main extends Activity {
    /**
     * The product id that queryProductDetails asks the store for.
     */
    public static final String PRODUCT_REMOVE_ADS = "remove_ads";
    /**
     * Asked for together in onCreate, but only those not yet granted go into the request.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Assigned in onCreate, and read by Satellite.catalogue and Satellite.getAll, so those work
     * only after a Main has been created.
     */
    public static AndroidApp app;
    public SatelliteCameraView cameraView;
    public AdView adView;
    public View removeAdsView;
    public BillingClient billingClient;
    public PurchaseHandler purchaseHandler;
    /**
     * Set only by a purchased item in handlePurchase; once true, the consent menu item does
     * nothing.
     */
    public boolean adsRemoved;

    /** Uses the system's metrics, so it works before any activity exists. */
    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.0 gives 32, and 10 dp at density 1.5
        // gives 15.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that later code in this method, and in other classes, can
        // reach the application through Main.app.
        app = (AndroidApp) getApplication();
        setContentView(R.layout.main);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The location comes first: the orientation and the overlay read its fix.
        LocationTracker tracker = LocationTracker.instance;
        tracker.activity = this;
        tracker.locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        tracker.looper = Looper.getMainLooper();
        tracker.preferences = preferences;
        // Preference changes are passed to the tracker from now on.
        preferences.registerOnSharedPreferenceChangeListener(tracker.prefsListener);
        // The overlay's location warning names the source it waits for: GPS, else the network.
        tracker.running = tracker.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        tracker.hasFix = tracker.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        tracker.startLocationUpdates();
        // The dialog appears only when neither provider is enabled; if either is enabled, nothing
        // is shown.
        if (!tracker.running && !tracker.hasFix) {
            runOnUiThread(new EnableLocationDialog());
        }

        OrientationTracker orientation = OrientationTracker.instance;
        orientation.activity = this;
        orientation.looper = Looper.getMainLooper();
        // The handler posts to the main looper, the same thread that delivers the sensor events
        // registered in onResume.
        orientation.handler = new Handler(orientation.looper);
        orientation.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        orientation.windowManager = getWindowManager();
        // The three accuracy labels are read from resources here, once.
        orientation.accuracyUnreliable = getString(R.string.accuracy_unreliable);
        orientation.accuracyMedium = getString(R.string.accuracy_medium);
        orientation.accuracyHigh = getString(R.string.accuracy_high);

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // Sized to the display in pixels; the camera button is handed to the view.
        cameraView = new SatelliteCameraView(this, size.x, size.y, (ImageButton) findViewById(R.id.camera_button));
        ((FrameLayout) findViewById(R.id.root)).addView(cameraView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adView = findViewById(R.id.ad_view);
        removeAdsView = findViewById(R.id.remove_ads);
        removeAdsView.setOnClickListener(new MainClickListener(this));
        purchaseHandler = new PurchaseHandler(this);
        // Purchase updates go to handlePurchases; the query on the next line sends the purchases
        // already owned to handleQueriedPurchases.
        billingClient = new BillingClient(this, purchaseHandler::handlePurchases);
        billingClient.queryPurchases(purchaseHandler::handleQueriedPurchases);

        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Request code 1; onRequestPermissionsResult does not check the code, so any answer
        // follows the same path.
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    /**
     * Called with the answer, whether or not anything was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The camera opens once it is granted, on a surface that is already there.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && cameraView.camera == null && cameraView.surfaceWidth > 0) {
            // surfaceWidth above 0 shows the surface callbacks have already run without a camera,
            // so they are replayed with the stored size.
            cameraView.surfaceCreated(cameraView.getHolder());
            cameraView.surfaceChanged(cameraView.getHolder(), 0, cameraView.surfaceWidth, cameraView.surfaceHeight);
        }
        // Restarted after every answer, since location permission may have just been granted.
        LocationTracker.instance.startLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rotation vector where there is one, else the accelerometer and the magnetic field.
        OrientationTracker orientation = OrientationTracker.instance;
        SensorManager sensorManager = orientation.sensorManager;
        // With no rotation vector sensor, the accelerometer and magnetic field together feed the
        // same listener.
        Sensor rotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotation != null) {
            sensorManager.registerListener(orientation, rotation, SensorManager.SENSOR_DELAY_GAME);
        } else {
            sensorManager.registerListener(orientation, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(orientation, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before super, so no sensor events reach the tracker while the activity is
        // paused.
        OrientationTracker.instance.sensorManager.unregisterListener(OrientationTracker.instance);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // True makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings screen opens over this activity; preference changes reach the tracker
        // through the listener registered in onCreate.
        if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (item.getItemId() == R.id.menu_consent && !adsRemoved) {
            // Shows the consent form whatever the status, so that the user can change the answer.
            app.requestConsent(adView, true);
        }
        // Reports every item as handled, including ones matched by neither branch.
        return true;
    }

    /** Asks the store for the ad removal and hands the answer to the purchase flow. */
    public void queryProductDetails() {
        // The result is handed to launchPurchaseFlow, which takes over the purchase.
        billingClient.queryProductDetails(PRODUCT_REMOVE_ADS, purchaseHandler::launchPurchaseFlow);
    }

    /**
     * Null: nothing is owned and the ads start. A purchased one removes the ads and is acknowledged
     * when it is not yet.
     */
    public void handlePurchase(Purchase purchase) {
        if (purchase == null) {
            // Ads start only on this null path; a purchased item returns without initialising
            // them.
            MobileAds.initialize(this, new AdInitListener(app, adView));
            return;
        }
        // Any state other than PURCHASED, pending for example, changes nothing.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        adsRemoved = true;
        adView.setVisibility(View.GONE);
        removeAdsView.setVisibility(View.GONE);
        // Acknowledged at most once: a purchase that is already acknowledged only hides the ads.
        if (!purchase.isAcknowledged()) {
            billingClient.acknowledge(purchase.getPurchaseToken(), purchaseHandler::onIapResult);
        }
    }
}
