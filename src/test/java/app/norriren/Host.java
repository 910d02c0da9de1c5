package app.norriren;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;

import com.ftpcafe.norriren.lite.Main;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

/**
 * Plays the host's part around Main: permissions, sensors, the surface, location fixes and sensor
 * readings, and draws frames.
 */
public final class Host {

    /** Main through its lifecycle, with the permissions granted and an accelerometer and compass. */
    public static ActivityController<Main> start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        }
        // A back camera mounted at 90 degrees.
        Camera.CameraInfo camera = new Camera.CameraInfo();
        camera.orientation = 90;
        ShadowCamera.addCameraInfo(0, camera);
        return Robolectric.buildActivity(Main.class).setup();
    }

    /** The surface callbacks, as the window gives them. */
    public static void surface(Main main, int width, int height) {
        main.cameraView.surfaceCreated(main.cameraView.getHolder());
        main.cameraView.surfaceChanged(main.cameraView.getHolder(), 0, width, height);
    }

    public static void fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(LocationTracker.instance.locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Readings of a phone held upright in portrait, its camera turned to the true azimuth and
     * raised by the elevation (degrees).
     */
    public static void point(double azimuth, double elevation) {
        Location at = LocationTracker.instance.lastLocation;
        double h = Math.toRadians(azimuth - new GeomagneticField((float) at.getLatitude(),
                (float) at.getLongitude(), 0, System.currentTimeMillis()).getDeclination());
        double p = Math.toRadians(elevation);
        // The device's axes in east, north, up: y to the top, z out of the screen, x = y cross z.
        double[] z = {-Math.sin(h) * Math.cos(p), -Math.cos(h) * Math.cos(p), -Math.sin(p)};
        double[] y = {-Math.sin(h) * Math.sin(p), -Math.cos(h) * Math.sin(p), Math.cos(p)};
        double[] x = {y[1] * z[2] - y[2] * z[1], y[2] * z[0] - y[0] * z[2], y[0] * z[1] - y[1] * z[0]};
        float[] gravity = {(float) (9.81 * x[2]), (float) (9.81 * y[2]), (float) (9.81 * z[2])};
        // A field of 20 uT to the north and 40 uT down.
        float[] field = new float[3];
        double[][] axes = {x, y, z};
        for (int i = 0; i < 3; i++) field[i] = (float) (20 * axes[i][1] - 40 * axes[i][2]);
        SensorManager sensors = OrientationTracker.instance.sensorManager;
        for (int i = 0; i < 40; i++) {
            send(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), gravity);
            send(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), field);
        }
    }

    static void send(Sensor sensor, float[] values) {
        shadowOf(OrientationTracker.instance.sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                        .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
    }

    /** One frame of the camera view's overlay. */
    public static RecordingCanvas frame(Main main) {
        RecordingCanvas canvas = new RecordingCanvas(Bitmap.createBitmap(main.cameraView.surfaceWidth,
                main.cameraView.surfaceHeight, Bitmap.Config.ARGB_8888));
        main.cameraView.drawOverlay(canvas);
        return canvas;
    }
}
