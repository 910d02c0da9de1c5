/*
 * Checks the camera view's overlay and gestures through Main, with native graphics so frames
 * really render. The started() helper gives Main a gps fix and a 320 by 470 surface; Host.point
 * sets the pointing; Host.frame returns a RecordingCanvas whose texts and last path matrix are
 * asserted. The tests cover the header and the labels of satellites above the horizon, where the
 * plotted arc sits relative to the crosshairs, the order in which warnings replace each other, and
 * pinch zoom, which is clamped between the view's limits, reset by two quick taps and kept in the
 * preferences.
 */
package app.norriren;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import astronomy.HorizonCoordinate;
import com.ftpcafe.norriren.lite.Main;
import com.ftpcafe.norriren.lite.R;
import com.ftpcafe.norriren.lite.util.GeoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SatelliteCameraViewTest {

    static Main started(double latitude, double longitude) {
        Main main = Host.start().get();
        Host.fix("gps", latitude, longitude);
        Host.surface(main, 320, 470);
        return main;
    }

    @Test
    public void overlayShowsHeaderArcAndAnchorOnCrossHairs() {
        Main main = started(51.5, -0.13);
        Host.point(170, 30);
        RecordingCanvas frame = Host.frame(main);
        // The header is checked as a whole, with pointing azimuth 170 and elevation 30 after the
        // coordinates and provider.
        assertEquals("Lat 51.50\u00B0 Lon -0.13\u00B0  (gps)  Azim 170.00\u00B0 Elev 30.00\u00B0", frame.find("Lat "));
        HashSet<String> above = new HashSet<>();
        for (Satellite satellite : Satellite.getAll().values()) {
            if (GeoUtils.toHorizon(51.5, -0.13, satellite.longitude).elevation >= 0) above.add(satellite.getName());
        }
        // Every text after the header must be the name of a satellite at or above the horizon
        // (elevation 0 included), and no others.
        assertEquals(above, new HashSet<>(frame.texts.subList(1, frame.texts.size())));
        // Joined from east to west.
        ArrayList<Satellite> plotted = main.cameraView.skyPlot.satellites;
        assertTrue(plotted.get(0).longitude > plotted.get(plotted.size() - 1).longitude);

        HorizonCoordinate anchor = main.cameraView.skyPlot.userHoriz;
        // Pointing at the plot's anchor must bring the arc's local point (0, peak) within 2 pixels
        // of the view centre, which ties the path's coordinates to the anchor.
        Host.point(anchor.azimuth, anchor.elevation);
        frame = Host.frame(main);
        float[] first = {0, (float) main.cameraView.skyPlot.peak};
        frame.pathMatrix.mapPoints(first);
        Point center = main.cameraView.center;
        assertEquals(center.x, first[0], 2);
        assertEquals(center.y, first[1], 2);
    }

    @Test
    public void southernPlotTurnsTheShortWayAfterTheListChanges() {
        Main main = started(-33.9, 151.2);
        Host.frame(main);
        System.gc();
        // Leaves the placeholders, east of the observer.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putStringSet("satList", new HashSet<>()).commit();
        Host.point(350, 30);
        RecordingCanvas frame = Host.frame(main);
        double anchor = main.cameraView.skyPlot.userHoriz.azimuth;
        // An anchor below 180 lies east of north while the pointing at 350 lies just west of it.
        assertTrue(anchor < 180);
        float[] first = {0, 0};
        frame.pathMatrix.mapPoints(first);
        // The path origin must land (10 + anchor) degrees of pixels right of centre, measured
        // across north: with an anchor of 20, that is 30 degrees right rather than 330 degrees
        // left.
        assertEquals(main.cameraView.center.x - (-10 - anchor) * main.cameraView.pixelMultiplier, first[0], 2);
    }

    @Test
    public void oneWarningAtATimeInItsPriority() {
        Main main = Host.start().get();
        Host.surface(main, 320, 470);
        // Before any fix, the location warning is shown with "GPS" filled in.
        assertNotNull(Host.frame(main).find(main.getString(R.string.warning_location, "GPS")));
        Host.fix("gps", 51.5, -0.13);
        // With a fix but pointing below the horizon, the elevation warning takes the slot.
        Host.point(170, -10);
        assertNotNull(Host.frame(main).find(main.getString(R.string.warning_elevation)));
        main.cameraView.cameraError = new RuntimeException();
        RecordingCanvas frame = Host.frame(main);
        assertNotNull(frame.find(main.getString(R.string.error_initialising_camera)));
        // A camera error outranks the elevation warning, which is then not drawn at all.
        assertNull(frame.find(main.getString(R.string.warning_elevation)));
        main.cameraView.cameraError = null;
        Host.point(170, 10);
        // Low sensor accuracy with a valid pointing shows the accuracy label.
        OrientationTracker.instance.accuracy = SensorManager.SENSOR_STATUS_ACCURACY_LOW;
        assertNotNull(Host.frame(main).find(main.getString(R.string.label_accuracy)));

        // From latitude 85 the frame must show the no-satellites warning.
        main = started(85, 0);
        assertNotNull(Host.frame(main).find(main.getString(R.string.warning_no_satellites)));
    }

    /**
     * Builds a two-pointer event with pointer 0 at the origin and pointer 1 at x = distance, so
     * the span between the fingers equals distance.
     */
    static void touch(SatelliteCameraView view, int action, float distance) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = distance;
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pinchZoomsWithinLimitsDoubleTapResetsAndTheScaleIsKept() {
        Main main = started(51.5, -0.13);
        SatelliteCameraView view = main.cameraView;
        // The pointer index is packed into the action bits so this is a second finger going down,
        // starting a pinch at span 100.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
        touch(view, MotionEvent.ACTION_MOVE, 150);
        // Widening the span from 100 to 150 raises the multiplier by one step above the default.
        assertEquals(SatelliteCameraView.defaultMultiplier + 1, view.pixelMultiplier);
        for (int i = 0; i < 40; i++) touch(view, MotionEvent.ACTION_MOVE, 150);
        // Repeated widening stops at maxMultiplier, and repeated narrowing below stops at
        // minMultiplier.
        assertEquals(SatelliteCameraView.maxMultiplier, view.pixelMultiplier);
        for (int i = 0; i < 40; i++) touch(view, MotionEvent.ACTION_MOVE, 50);
        assertEquals(SatelliteCameraView.minMultiplier, view.pixelMultiplier);
        Host.frame(main);
        // The next frame passes the multiplier on to the sky plot as its horizontal scale.
        assertEquals(SatelliteCameraView.minMultiplier, view.skyPlot.xScale, 0);
        // A freshly started Main reads the minimum back, so the zoom is kept across starts.
        assertEquals(SatelliteCameraView.minMultiplier, started(51.5, -0.13).cameraView.pixelMultiplier);

        touch(view, MotionEvent.ACTION_UP, 0);
        touch(view, MotionEvent.ACTION_UP, 0);
        // Two ACTION_UP events with the same event time count as a double tap and reset the
        // multiplier to the default, which is also written to pixelMappingMultiplier.
        assertEquals(SatelliteCameraView.defaultMultiplier, view.pixelMultiplier);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        assertEquals(SatelliteCameraView.defaultMultiplier, preferences.getInt("pixelMappingMultiplier", 0));
    }
}
