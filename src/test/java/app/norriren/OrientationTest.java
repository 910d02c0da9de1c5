/*
 * Feeds a gps fix and a device pointing of azimuth 200 and elevation 25 through Host, then checks
 * OrientationTracker's azimuth, pitch, roll and accuracy label and that the header ends with the
 * same two angles.
 */
package app.norriren;

import static org.junit.Assert.*;

import com.ftpcafe.norriren.lite.Main;
import com.ftpcafe.norriren.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrientationTest {

    @Test
    public void readingsGiveTrueAzimuthAndElevationInTheHeader() {
        Main main = Host.start().get();
        // Where the compass is some 15 degrees off true north.
        Host.fix("gps", 61.2, -149.9);
        Host.point(200, 25);
        OrientationTracker orientation = OrientationTracker.instance;
        assertEquals(200, orientation.azimuth, 0.1);
        assertEquals(25, orientation.pitch, 0.1);
        assertEquals(0, orientation.roll, 0.1);
        assertEquals(main.getString(R.string.accuracy_high), orientation.accuracyLabel);
        Host.surface(main, 320, 470);
        // The header string starts with "Lat " and ends with the pointing, so one find covers both
        // halves.
        assertTrue(Host.frame(main).find("Lat ").endsWith("Azim 200.00\u00B0 Elev 25.00\u00B0"));
    }
}
