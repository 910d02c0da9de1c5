package app.norriren;

import static org.junit.Assert.assertTrue;

import com.ftpcafe.norriren.lite.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SatelliteComparatorTest {
    // Sorted by the observer's kind, the visible satellites (one every 10 degrees) must step
    // one way round the sky in small steps: no reversal, no break at 180.
    static void assertArc(double lat, double lon, int kind) {
        List<Satellite> list = new ArrayList<>();
        for (int l = -180; l < 180; l += 10) {
            if (GeoUtils.toHorizon(lat, lon, l).elevation > 0) list.add(new Satellite("s" + l, l, true));
        }
        Collections.shuffle(list, new Random(1));
        Collections.sort(list, new SatelliteComparator(kind));
        for (int i = 1; i < list.size(); i++) {
            double step = GeoUtils.toHorizon(lat, lon, list.get(i).longitude).azimuth
                    - GeoUtils.toHorizon(lat, lon, list.get(i - 1).longitude).azimuth;
            step = (step + 360) % 360; // the southern arc passes north
            assertTrue("kind " + kind + " step " + step, step > 0 && step < 45);
        }
    }

    @Test
    public void eachKindGivesContinuousArc() {
        assertArc(51.5, 0, 0);
        assertArc(-33.9, 20, 1);
        assertArc(-33.9, 151.2, 2);
        assertArc(40, 170, 3);
    }
}
