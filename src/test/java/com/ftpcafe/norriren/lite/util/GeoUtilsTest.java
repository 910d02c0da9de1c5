/*
 * Tests GeoUtils with native graphics. toHorizon must give the azimuth and elevation of a
 * satellite at a given longitude from an observer's latitude and longitude, compared to known
 * values within 0.1 degrees. chooseSize must pick a camera size by aspect ratio first and
 * closeness second. drawPanel must darken a band of the canvas and leave the paint's colour as it
 * found it.
 */
package com.ftpcafe.norriren.lite.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import astronomy.HorizonCoordinate;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeoUtilsTest {
    static void assertSky(double lat, double lon, double sat, double az, double el) {
        HorizonCoordinate h = GeoUtils.toHorizon(lat, lon, sat);
        assertEquals(az, h.azimuth, 0.1);
        assertEquals(el, h.elevation, 0.1);
    }

    @Test
    public void toHorizonGivesKnownPositions() {
        assertSky(51.5, 0, 19.2, 156.0, 28.4);   // north, east of south
        assertSky(51.5, 0, -5, 186.4, 30.9);     // north, west of south
        assertSky(-33.9, 151.2, 156, 8.6, 50.3); // south, east of north
        // For a satellite west of north seen from the south, the azimuth must lie between 270 and
        // 360, never negative.
        double az = GeoUtils.toHorizon(-33.9, 151.2, 140).azimuth; // west of north: 0..360
        assertTrue(az > 270 && az < 360);
        // Negative elevations are returned as they are, not clamped at the horizon; here about -26
        // within half a degree.
        assertEquals(-26, GeoUtils.toHorizon(51.5, 0, 120).elevation, 0.5); // below the horizon
    }

    @Test
    public void chooseSizePrefersRatioThenClosestSize() {
        Camera camera = Camera.open();
        Camera.Size best = camera.new Size(1920, 1080);
        // The target 1600x900 has a 16:9 ratio, so 1600x1200 is ruled out despite its matching
        // width; among the 16:9 sizes, 1920x1080 differs by 320 and 180, nearer than 960x540 (640
        // and 360) or 640x360.
        Camera.Size size = GeoUtils.chooseSize(1600, 900, Arrays.asList(camera.new Size(960, 540),
                camera.new Size(1600, 1200), best, camera.new Size(640, 360)));
        assertEquals(best, size);
    }

    @Test
    public void drawPanelDrawsDarkBandAndKeepsColour() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        GeoUtils.drawPanel(2, 10, 5, new Canvas(bitmap), paint);
        assertEquals(Color.GREEN, paint.getColor());
        int inside = bitmap.getPixel(5, 3);
        // Row 3 inside the band must be partly transparent and dark.
        assertTrue(Color.alpha(inside) > 0 && Color.alpha(inside) < 255 && Color.green(inside) < 64);
        // Row 7 lies outside the band and must stay fully transparent.
        assertEquals(0, bitmap.getPixel(5, 7));
    }
}
