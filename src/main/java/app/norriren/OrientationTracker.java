/*
 * Turns sensor events into smoothed azimuth, pitch and roll in degrees, held in public fields of a
 * singleton listener. Each event records its accuracy and matching label, rebuilds the rotation
 * matrix from either a rotation vector or the latest gravity and magnetic readings, remaps it for
 * the current display rotation and converts it to angles. The heading is then corrected from
 * magnetic to true north using LocationTracker.instance.lastLocation, and all three angles pass
 * through smooth. windowManager and the three accuracy label strings must be set, and
 * LocationTracker must hold a location, before events arrive.
 */
package app.norriren;

import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import com.ftpcafe.norriren.lite.Main;

public final class OrientationTracker implements SensorEventListener {
    public static final OrientationTracker instance = new OrientationTracker();
    public Main activity;
    public Handler handler;
    public Looper looper;
    public SensorManager sensorManager;
    public WindowManager windowManager;
    public float[] geomagnetic = new float[3];
    public float[] gravity = new float[3];
    /**
     * Sized 16 for the 4x4 matrix form, which the SensorManager rotation methods accept as well as
     * 3x3.
     */
    public float[] rotationMatrix = new float[16];
    public float[] orientation = new float[3];
    public float[] remappedRotation = new float[16];
    public String accuracyLabel = "";
    /**
     * Starts at Integer.MAX_VALUE, which matches no sensor status, until the first event arrives.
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
    public final float smooth(float current, float reading) {
        // Compares whole-degree magnitudes: current 359.4 and reading 1.2 give |359 - 1| = 358, so
        // the reading replaces the value at once. Otherwise the result moves part of the way: with
        // the fast filter, current 100 and reading 110 give 0.4*100 + 0.6*110 = 106; with the slow
        // one, 100.1.
        if (Math.abs(Math.abs((int) current) - Math.abs((int) reading)) > 270) {
            return reading;
        }
        float weight = this.useFastFilter ? 0.6f : 0.01f;
        return ((1.0f - weight) * current) + (reading * weight);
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
        // Taken from every event whatever its sensor type, so the label follows whichever sensor
        // reported last.
        int sensorAccuracy = sensorEvent.accuracy;
        this.accuracy = sensorAccuracy;
        // Low and unreliable both get the unreliable label.
        if (sensorAccuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            this.accuracyLabel = this.accuracyMedium;
        } else if (sensorAccuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
            this.accuracyLabel = this.accuracyHigh;
        } else {
            this.accuracyLabel = this.accuracyUnreliable;
        }
        int type = sensorEvent.sensor.getType();
        // The rotation vector is used directly. Any type other than the magnetic field is taken as
        // gravity. The matrix is rebuilt from the latest copy of both vectors.
        if (type != Sensor.TYPE_ROTATION_VECTOR) {
            if (type != Sensor.TYPE_MAGNETIC_FIELD) {
                System.arraycopy(sensorEvent.values, 0, gravity, 0, 3);
            } else {
                System.arraycopy(sensorEvent.values, 0, geomagnetic, 0, 3);
            }
            // Both vectors start as zeros, so until each sensor has reported once this call works
            // from an incomplete pair.
            SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
        } else {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorEvent.values);
        }
        // Each display rotation gets its own remap so angles follow the screen's orientation.
        switch (this.windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remapped);
                break;
            case Surface.ROTATION_90:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, remapped);
                break;
            case Surface.ROTATION_180:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Z, remapped);
                break;
            case Surface.ROTATION_270:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_X, remapped);
                break;
        }
        // getOrientation yields radians with azimuth in -pi..pi, so a heading of -30 degrees
        // becomes 330; pitch is negated, flipping the library's sign.
        SensorManager.getOrientation(remapped, orientation);
        float heading = (float) Math.toDegrees(orientation[0]);
        if (heading < 0.0f) {
            heading += 360.0f;
        }
        float pitchDegrees = (float) (-Math.toDegrees(orientation[1]));
        float rollDegrees = (float) Math.toDegrees(orientation[2]);
        // Correct the magnetic heading to true north for the current location.
        LocationTracker locationTracker = LocationTracker.instance;
        // GeomagneticField takes altitude in metres and time in milliseconds; a positive
        // declination means magnetic north lies east of true north, so it is added.
        float trueHeading = heading + new GeomagneticField((float) locationTracker.lastLocation.getLatitude(), (float) locationTracker.lastLocation.getLongitude(), (float) locationTracker.lastLocation.getAltitude(), System.currentTimeMillis()).getDeclination();
        // Wraps past north back into range, e.g. 355 + 10 declination = 365 becomes 5, and
        // 2 - 5 declination = -3 becomes 357.
        if (trueHeading > 360.0f) {
            trueHeading -= 360.0f;
        } else if (trueHeading < 0.0f) {
            trueHeading += 360.0f;
        }
        // Each angle is filtered against its own previous value, so the fields lag the raw
        // readings by an amount set by useFastFilter.
        this.azimuth = smooth(this.azimuth, trueHeading);
        this.roll = smooth(this.roll, rollDegrees);
        this.pitch = smooth(this.pitch, pitchDegrees);
    }
}
