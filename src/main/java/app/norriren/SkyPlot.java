package app.norriren;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import astronomy.HorizonCoordinate;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cached sky plot that SatelliteCameraView.drawOverlay builds: the arc as a path in plot
 * pixels, with its scale, the satellites on it and where their labels go.
 */
public final class SkyPlot {
    public double latitude;
    public double longitude;
    public boolean northern;
    public float strokeWidth;
    public float labelStrokeWidth;
    public float xScale;
    public float yScale;
    public Paint paint;
    public ArrayList<Satellite> satellites;
    /** The highest elevation, then the y of the plot's baseline in pixels. */
    public double peak;
    public HashMap labelPositions;
    /** The first satellite in sort order, which anchors the plot. */
    public HorizonCoordinate userHoriz;
    public PointF lastPoint;
    public PointF lastCoordinate;
    /** The x of the plot's far end. */
    public int endX;
    public Path path;
}
