package app.norriren;

import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.ftpcafe.norriren.lite.Main;

/**
 * Process-wide singleton. onSensorChanged reads LocationTracker.instance.lastLocation for the
 * declination, so that location must already be loaded.
 */
public final class OrientationTracker implements SensorEventListener {
    public static final OrientationTracker instance = new OrientationTracker();
    public Main activity;
    public Handler handler;
    public Looper looper;
    public SensorManager sensorManager;
    public WindowManager windowManager;
    public float[] geomagnetic = new float[3];
    public float[] gravity = new float[3];
    public float[] rotationMatrix = new float[16];
    public float[] orientation = new float[3];
    public float[] remappedRotation = new float[16];
    public String accuracyLabel = "";
    /**
     * Stays MAX_VALUE until the first sensor event. The label strings stay null until they are
     * assigned.
     */
    public int accuracy = Integer.MAX_VALUE;
    public boolean useFastFilter = true;
    public float pitch = 0.0f;
    public float azimuth = 0.0f;
    public float roll = 0.0f;
    public String accuracyUnreliable = null;
    public String accuracyMedium = null;
    public String accuracyHigh = null;

    // Low-pass filter; a jump of more than 270 degrees is a wrap-around and is taken as is.
    public final float smooth(float f, float f2) {
        // Compared on truncated whole degrees: 359.5 against 0.5 gives |359 - 0| = 359 > 270, so
        // the new value is taken without smoothing.
        if (Math.abs(Math.abs((int) f) - Math.abs((int) f2)) > 270) {
            return f2;
        }
        // Weight of the new reading. Going from 10 toward 20, the fast filter gives 0.4*10 +
        // 0.6*20 = 16, and the slow one gives 10.1.
        float f3 = this.useFastFilter ? 0.6f : 0.01f;
        return ((1.0f - f3) * f) + (f2 * f3);
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override // android.hardware.SensorEventListener
    public final void onSensorChanged(SensorEvent sensorEvent) {
        float[] remapped = this.remappedRotation;
        float[] gravity = this.gravity;
        float[] geomagnetic = this.geomagnetic;
        float[] rotationMatrix = this.rotationMatrix;
        float[] orientation = this.orientation;
        int sensorAccuracy = sensorEvent.accuracy;
        this.accuracy = sensorAccuracy;
        // 2 and 3 are SENSOR_STATUS_ACCURACY_MEDIUM and HIGH. Low and unreliable both get the
        // unreliable label.
        if (sensorAccuracy == 2) {
            this.accuracyLabel = this.accuracyMedium;
        } else if (sensorAccuracy == 3) {
            this.accuracyLabel = this.accuracyHigh;
        } else {
            this.accuracyLabel = this.accuracyUnreliable;
        }
        int type = sensorEvent.sensor.getType();
        // 11 is TYPE_ROTATION_VECTOR, which is used directly. 2 is TYPE_MAGNETIC_FIELD, and any
        // other type is taken as gravity. The matrix is rebuilt from the latest copy of both
        // vectors.
        if (type != 11) {
            if (type != 2) {
                System.arraycopy(sensorEvent.values, 0, gravity, 0, 3);
            } else {
                System.arraycopy(sensorEvent.values, 0, geomagnetic, 0, 3);
            }
            SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
        } else {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorEvent.values);
        }
        // Axis codes: 1 is X, 3 is Z, 129 is minus X, 131 is minus Z. Each display rotation gets
        // its own remap so angles follow the screen's orientation.
        switch (this.windowManager.getDefaultDisplay().getRotation()) {
            case 0:
                SensorManager.remapCoordinateSystem(rotationMatrix, 1, 3, remapped);
                break;
            case 1:
                SensorManager.remapCoordinateSystem(rotationMatrix, 3, 129, remapped);
                break;
            case 2:
                SensorManager.remapCoordinateSystem(rotationMatrix, 129, 131, remapped);
                break;
            case 3:
                SensorManager.remapCoordinateSystem(rotationMatrix, 131, 1, remapped);
                break;
        }
        SensorManager.getOrientation(remapped, orientation);
        float heading = (float) Math.toDegrees(orientation[0]);
        // After conversion, getOrientation's azimuth lies in -180..180; this shifts it into
        // 0..360.
        if (heading < 0.0f) {
            heading += 360.0f;
        }
        float pitchDegrees = (float) (-Math.toDegrees(orientation[1]));
        float rollDegrees = (float) Math.toDegrees(orientation[2]);
        // Correct the magnetic heading to true north for the current location.
        LocationTracker locationTracker = LocationTracker.instance;
        float trueHeading = heading + new GeomagneticField((float) locationTracker.lastLocation.getLatitude(), (float) locationTracker.lastLocation.getLongitude(), (float) locationTracker.lastLocation.getAltitude(), System.currentTimeMillis()).getDeclination();
        // Wraps past north back into range, e.g. 355 + 10 declination = 365 becomes 5, and
        // 2 - 5 declination = -3 becomes 357.
        if (trueHeading > 360.0f) {
            trueHeading -= 360.0f;
        } else if (trueHeading < 0.0f) {
            trueHeading += 360.0f;
        }
        this.azimuth = smooth(this.azimuth, trueHeading);
        this.roll = smooth(this.roll, rollDegrees);
        this.pitch = smooth(this.pitch, pitchDegrees);
    }
}
