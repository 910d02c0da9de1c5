package com.ftpcafe.norriren.lite.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import astronomy.HorizonCoordinate;

import java.util.List;

public final class GeoUtils {
    /**
     * Where a geostationary satellite stands in the sky of an observer on a spherical Earth.
     * Example: from 51.5 N 0 E a satellite at 19.2 E stands at azimuth 156.0, elevation 28.4.
     */
    public static HorizonCoordinate toHorizon(double latitude, double longitude, double satelliteLongitude) {
        // Geostationary orbit radius in Earth radii (42164 km / 6378 km).
        double orbitRadius = 42164.0 / 6378.137;
        double lat = Math.toRadians(latitude);
        double dLon = Math.toRadians(satelliteLongitude - longitude);
        // Observer to satellite in Earth radii, in the observer's east, north and up axes.
        double east = orbitRadius * Math.sin(dLon);
        double north = -orbitRadius * Math.sin(lat) * Math.cos(dLon);
        double up = orbitRadius * Math.cos(lat) * Math.cos(dLon) - 1.0;
        double azimuth = (Math.toDegrees(Math.atan2(east, north)) + 360.0) % 360.0;
        double elevation = Math.toDegrees(Math.atan2(up, Math.hypot(east, north)));
        return new HorizonCoordinate(azimuth, elevation);
    }

    /**
     * The size closest in aspect ratio to width x height, and among those the closest in size.
     * Camera sizes are landscape, so the portrait view passes its height as the width. Returns
     * null for an empty list.
     */
    public static Camera.Size chooseSize(int width, int height, List<Camera.Size> sizes) {
        double ratio = (double) width / height;
        Camera.Size best = null;
        double bestRatio = Double.MAX_VALUE;
        int bestDistance = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double r = Math.abs((double) size.width / size.height - ratio);
            int distance = Math.abs(size.width - width) + Math.abs(size.height - height);
            if (r < bestRatio || (r == bestRatio && distance < bestDistance)) {
                best = size;
                bestRatio = r;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Draws a dark translucent band from top to bottom across the width. The paint's colour is
     * restored afterwards, because the caller draws its text with it.
     */
    public static void drawPanel(int top, int width, int bottom, Canvas canvas, Paint paint) {
        int color = paint.getColor();
        paint.setColor(Color.argb(160, 0, 0, 0));
        canvas.drawRect(0, top, width, bottom, paint);
        paint.setColor(color);
    }
}
