/*
 * Shows the live camera preview and paints a sky plot of satellites over it, so the user can aim
 * the device at them. Surface callbacks drive the camera: surfaceCreated opens it, surfaceChanged
 * picks preview and picture sizes, sets the display orientation and starts the preview, and
 * surfaceDestroyed releases it. Each draw reads the shared LocationTracker and OrientationTracker
 * singletons. It rebuilds the cached skyPlot only after the location moves or the zoom changes,
 * then offsets and rotates the plot so the crosshair at the centre matches where the device
 * points. Pinch and double-tap set the zoom, which is stored in shared preferences.
 */
package app.norriren;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ftpcafe.norriren.lite.Main;
import com.ftpcafe.norriren.lite.R;
import com.ftpcafe.norriren.lite.util.GeoUtils;

import reporting.ErrorReporter;
import text.TextFormatter;
import astronomy.HorizonCoordinate;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SatelliteCameraView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Default pixels per degree for both plot axes, used at start, on a double-tap reset, and when
     * no stored value exists.
     */
    public static final int defaultMultiplier = Main.dpToPx(14.0f);
    public final PictureSaver pictureSaver;
    public final Handler handler;
    /**
     * Preview dimensions from the caller, passed to GeoUtils.chooseSize to pick the camera preview
     * and picture sizes.
     */
    public final int previewWidth;
    public final int previewHeight;
    public int surfaceWidth;
    public int surfaceHeight;
    public Camera camera;
    /**
     * Set when opening the camera or starting its preview fails; while non-null, the overlay shows
     * a red camera error instead of the other warnings.
     */
    public Throwable cameraError;

    public final DecimalFormat degreeFormat = new DecimalFormat("0.00");
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    public final Paint paint;
    /**
     * lastRotation holds the display rotation that displayOrientation was computed for, so
     * drawOverlay recomputes only after the screen turns.
     */
    public int displayOrientation;
    public int lastRotation;
    public final Display display;
    /**
     * Last location read by drawOverlay; 0,0 is treated as having no location yet.
     */
    public double latitude;
    public double longitude;

    public final String networkLabel;
    public final String azimuthLabel;
    public final String elevationLabel;
    public final String latitudeLabel;
    public final String longitudeLabel;
    public final String noneLabel;
    public final String accuracyLabel;
    /**
     * Screen centre, set in surfaceChanged; drawOverlay uses it, so drawing needs a prior
     * surfaceChanged.
     */
    public Point center;
    /**
     * Pinch zoom is clamped between minMultiplier and maxMultiplier.
     */
    public static final int maxMultiplier = Main.dpToPx(26.0f);
    public static final int minMultiplier = Main.dpToPx(8.0f);
    /**
     * pixelMultiplier scales azimuth and elevationMultiplier scales elevation; the constructor,
     * pinch and double-tap all set both to the same value.
     */
    public int pixelMultiplier = defaultMultiplier;
    public int elevationMultiplier = defaultMultiplier;
    public final ShutterSoundListener shutterListener;
    /** Held here, since the preferences keep their listeners only weakly. */
    public final PrefsChangeListener prefsListener;
    /**
     * Start of the 15 second window during which low sensor accuracy is reported.
     */
    public final long startTime = System.currentTimeMillis();
    public int clickSoundId = 0;
    public int clickVolume = 0;
    public final Bitmap leftArrow;
    /**
     * Cached plot, reused across frames until a rebuild is needed.
     */
    public SkyPlot skyPlot;
    /**
     * Set by zoom gestures to force a plot rebuild at the new scale on the next frame.
     */
    public boolean redrawNeeded;

    public SatelliteCameraView(Main context, int w, int h, ImageButton cameraButton) {
        super(context);
        pictureSaver = new PictureSaver(this);
        shutterListener = new ShutterSoundListener(this);
        prefsListener = new PrefsChangeListener(this, 0);
        display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();

        networkLabel = context.getString(R.string.label_network);
        azimuthLabel = context.getString(R.string.label_azim);
        elevationLabel = context.getString(R.string.label_elev);
        latitudeLabel = context.getString(R.string.label_lat);
        longitudeLabel = context.getString(R.string.label_lon);
        noneLabel = context.getString(R.string.label_none);
        accuracyLabel = context.getString(R.string.label_accuracy);
        previewWidth = w;
        previewHeight = h;
        handler = new Handler();

        paint = new Paint();
        paint.setStrokeWidth(Main.dpToPx(1.0f));
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(Main.dpToPx(16.0f));
        paint.setStrokeCap(Paint.Cap.ROUND);

        // SurfaceView does not draw itself by default; clearing this flag lets draw, and so the
        // overlay, run.
        setWillNotDraw(false);
        // Registers for the surface lifecycle callbacks, which open, configure and release the
        // camera.
        getHolder().addCallback(this);

        leftArrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.left);

        cameraButton.setOnClickListener(new CaptureClickListener(this));
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferences.registerOnSharedPreferenceChangeListener(prefsListener);
        // Both scales start from the stored zoom, falling back to defaultMultiplier.
        pixelMultiplier = elevationMultiplier = sharedPreferences.getInt("pixelMappingMultiplier", defaultMultiplier);
    }

    /**
     * Distance in pixels between the first two pointers; for example, (0,0) and (30,40) give 50.
     * With one pointer it returns 0, which stays below the 10 pixel pinch threshold.
     */
    public static double pointerDistance(MotionEvent event) {
        if (event.getPointerCount() < 2) return 0.0;
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Paints one frame in this order: header, warning bar, reading text, sky plot or no-satellite
     * notice, off-screen arrow, then crosshair. It expects center and
     * LocationTracker.instance.lastLocation to be set.
     */
    public final void drawOverlay(Canvas canvas) {

        // Check rotation.
        if (lastRotation != display.getRotation())
            updateDisplayOrientation();

        final int yBase = 0;
        final int compassHeight = Main.dpToPx(80.0f);
        final int headerWidth = surfaceWidth;

        // The header panel spans 0 to 80 dp across the full width.
        GeoUtils.drawPanel(yBase, headerWidth, compassHeight, canvas, paint);

        // Get pitch and azimuth.
        final OrientationTracker orientation = OrientationTracker.instance;
        final float pitch = orientation.pitch;
        final float azim = orientation.azimuth;
        boolean userMoved = false;

        LocationTracker instance = LocationTracker.instance;

        // This compares against the location the plot was built for, so that small moves add up.
        // A move of more than 0.5 degrees in either axis forces a plot rebuild.
        if (skyPlot != null && (Math.abs(instance.lastLocation.getLatitude() - skyPlot.latitude) > 0.5
                || Math.abs(instance.lastLocation.getLongitude() - skyPlot.longitude) > 0.5))
            userMoved = true;

        latitude = instance.lastLocation.getLatitude();
        longitude = instance.lastLocation.getLongitude();

        // Only the first matching warning shows: camera error, then missing location, then device
        // pointing below the horizon, then low compass accuracy.
        String error = null;
        if (cameraError != null) {
            paint.setColor(Color.RED);
            error = getResources().getString(R.string.error_initialising_camera);
        } else if (latitude == 0.0f && longitude == 0.0f) {
            paint.setColor(Color.RED);
            // Names the source the missing location waits on: GPS while the tracker runs, else the
            // network label if it has a fix, else the none label.
            String network = instance.hasFix ? networkLabel : noneLabel;
            String gps = instance.running ? "GPS" : network;
            error = getResources().getString(R.string.warning_location, gps);
        } else if (pitch < 0.0f) {
            paint.setColor(Color.YELLOW);
            error = getResources().getString(R.string.warning_elevation);
        } else if (orientation.accuracy < SensorManager.SENSOR_STATUS_ACCURACY_HIGH
                && System.currentTimeMillis() - startTime < 15000L) { // Only warn during first 15s.
            paint.setColor(Color.YELLOW);
            error = accuracyLabel + " " + orientation.accuracyLabel;
        }

        if (error != null) {
            // Calculate offset to center text.
            Rect bounds = new Rect();
            paint.getTextBounds(error, 0, error.length(), bounds);
            // Centres the text; for example, a 1080 pixel surface and 400 pixel text give x 340.
            final int textX = (surfaceWidth - bounds.width()) / 2;

            // Error bar.
            GeoUtils.drawPanel(Main.dpToPx(80.0f), surfaceWidth, Main.dpToPx(100.0f), canvas, paint);
            canvas.drawText(error, textX, Main.dpToPx(90.0f), paint);
        }

        // Draw text onto compass.
        paint.setColor(Color.GREEN);
        String str = azimuthLabel + " " + degreeFormat.format(azim) + "\u00B0 " + elevationLabel + " " + degreeFormat.format(pitch) + "\u00B0";
        // The provider tag takes the first three characters of the provider name, so that name
        // must have at least three.
        String loc = latitudeLabel + " " + degreeFormat.format(latitude) + "\u00B0 " + longitudeLabel + " " + degreeFormat.format(longitude) + "\u00B0" + "  (" + instance.lastLocation.getProvider().substring(0, 3) + ")";
        String text = TextFormatter.join(loc, "  ", str);
        canvas.drawText(text, Main.dpToPx(2.0f), Main.dpToPx(65.0f), paint);

        // Rebuilds on the first frame, after a move beyond 0.5 degrees, or after a zoom change;
        // otherwise the cached path is reused.
        if (skyPlot == null || userMoved || redrawNeeded) {
            // Location changed. Redraw sky plot.
            redrawNeeded = false;
            double plotLatitude = latitude;
            double plotLongitude = longitude;
            float xScale = pixelMultiplier;
            float yScale = elevationMultiplier;
            SkyPlot plot = new SkyPlot();
            plot.strokeWidth = Main.dpToPx(1.0f);
            plot.labelStrokeWidth = Main.dpToPx(0.5f);
            // The comparator modes pick the sort order of satellites along the arc, by hemisphere
            // and by whether the user is more than 90 degrees from longitude 0.
            SatelliteComparator order = new SatelliteComparator(0);
            SatelliteComparator southOrder = new SatelliteComparator(1);
            SatelliteComparator southFarOrder = new SatelliteComparator(2);
            SatelliteComparator northFarOrder = new SatelliteComparator(3);
            plot.latitude = plotLatitude;
            plot.longitude = plotLongitude;
            plot.paint = new Paint(paint);
            plot.xScale = xScale;
            plot.yScale = yScale;
            // Examples: latitude 40 keeps mode 0 at longitude 10 and uses mode 3 at longitude 120.
            // Latitude -30 uses mode 1 at longitude 20 and mode 2 at longitude 150. Latitude
            // exactly 0 takes the southern branch.
            if (plotLatitude > 0.0) {
                plot.northern = true;
                if (plotLongitude < -90.0 || plotLongitude > 90.0) {
                    order = northFarOrder;
                }
            } else {
                order = !(plotLongitude < -90.0) && !(plotLongitude > 90.0) ? southOrder : southFarOrder;
            }
            plot.satellites = new ArrayList<>();

            // Placeholder satellites along the arc, kept only where they are above the horizon.
            double userLatitude = instance.lastLocation.getLatitude();
            double userLongitude = instance.lastLocation.getLongitude();
            ArrayList<Satellite> candidates = new ArrayList<>();
            // Twelve fixed entries, 3 degrees apart from -174 to -141 longitude, are dropped below
            // when they lie under the user's horizon.
            candidates.add(new Satellite("Fake1", -174.0f, false));
            candidates.add(new Satellite("Fake2", -171.0f, false));
            candidates.add(new Satellite("Fake3", -168.0f, false));
            candidates.add(new Satellite("Fake4", -165.0f, false));
            candidates.add(new Satellite("Fake5", -162.0f, false));
            candidates.add(new Satellite("Fake6", -159.0f, false));
            candidates.add(new Satellite("Fake7", -156.0f, false));
            candidates.add(new Satellite("Fake8", -153.0f, false));
            candidates.add(new Satellite("Fake9", -150.0f, false));
            candidates.add(new Satellite("Fake10", -147.0f, false));
            candidates.add(new Satellite("Fake11", -144.0f, false));
            candidates.add(new Satellite("Fake12", -141.0f, false));
            Iterator<Satellite> iterator = candidates.iterator();
            while (iterator.hasNext()) {
                if (GeoUtils.toHorizon(userLatitude, userLongitude, iterator.next().longitude).elevation < 0.0) {
                    iterator.remove();
                }
            }
            // Entries from Satellite.getAll are added after that filter, so only the loop below
            // checks them.
            candidates.addAll(Satellite.getAll().values());

            int size = candidates.size();
            for (int index = 0; index < size; index++) {
                Satellite satellite = candidates.get(index);
                double elevation = GeoUtils.toHorizon(plotLatitude, plotLongitude, satellite.longitude).elevation;
                // Keeps satellites at or above the horizon and records the highest elevation in
                // plot.peak.
                if (!(elevation < 0.0)) {
                    if (elevation > plot.peak) {
                        plot.peak = elevation;
                    }
                    plot.satellites.add(satellite);
                }
            }
            // Converts the peak to pixels with a 30 pixel margin; for example, 45 degrees at
            // yScale 20 gives 930. The path then starts at that y.
            double peak = plot.peak = plot.peak * yScale + 30.0;
            // Sorting puts the satellites in arc order, so each path segment joins neighbours.
            Collections.sort(plot.satellites, order);
            plot.labelPositions = new HashMap<>();
            plot.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            plot.paint.setStrokeWidth(plot.strokeWidth);
            ArrayList<Satellite> visible = plot.satellites;
            Path path = new Path();
            path.moveTo(0.0f, 0.0f);
            path.lineTo(1.0f, 1.0f);
            float baseline = (int) peak;
            path.moveTo(0.0f, baseline);
            for (int index = 0; index < visible.size(); index++) {
                Satellite satellite = visible.get(index);
                HorizonCoordinate coordinate = GeoUtils.toHorizon(plot.latitude, plot.longitude, satellite.longitude);
                // The first satellite after sorting becomes the anchor that drawOverlay aligns
                // with the device azimuth and pitch.
                if (plot.userHoriz == null) {
                    plot.userHoriz = coordinate;
                }
                PointF current = new PointF((float) coordinate.azimuth, (float) coordinate.elevation);
                PointF point;
                // The anchor is drawn at x 0, y baseline; each later point is placed relative to
                // the one before it.
                if (plot.lastPoint == null) {
                    point = new PointF(0.0f, baseline);
                    path.lineTo(point.x, point.y);
                } else {
                    PointF previous = plot.lastCoordinate;
                    float azimuthStep;
                    // In the north the raw azimuth difference is used and may be negative; in the
                    // south a step that crosses 360 wraps, so 350 to 10 gives 20.
                    if (plot.northern) {
                        azimuthStep = current.x - previous.x;
                    } else {
                        // Wrap around north when moving across 360 degrees.
                        azimuthStep = previous.x < current.x
                                ? Math.abs(previous.x - current.x)
                                : Math.abs(previous.x - 360.0f) + current.x;
                    }
                    // Degrees become pixels. y is subtracted because canvas y grows downward, so a
                    // higher satellite is drawn higher. A 3 degree step at xScale 14 moves 42
                    // pixels right.
                    float dx = azimuthStep * plot.xScale;
                    float dy = (current.y - previous.y) * plot.yScale;
                    PointF last = plot.lastPoint;
                    point = new PointF(last.x + dx, last.y - dy);
                    path.lineTo(point.x, point.y);
                }
                // Labelled satellites get a dot and a stored position for the label pass.
                if (satellite.labelled) {
                    path.addCircle(point.x, point.y, Main.dpToPx(3.0f), Path.Direction.CW);
                    plot.labelPositions.put(satellite, point);
                }
                // addCircle leaves the current point on the circle, so this moves back to the
                // satellite before the next segment.
                path.moveTo(point.x, point.y);
                plot.lastPoint = point;
                plot.lastCoordinate = current;
                // endX is the x of the last point, used to tell when the whole arc is off the left
                // edge.
                plot.endX = (int) point.x;
            }
            plot.path = path;
            skyPlot = plot;
        }

        // A null anchor means no satellite survived the horizon filter.
        HorizonCoordinate userHoriz = skyPlot.userHoriz;
        if (userHoriz == null) {
            // No satellites above the horizon.
            // Tell user.
            paint.setColor(Color.YELLOW);
            String noSatellites = getResources().getString(R.string.warning_no_satellites);
            Rect bounds = new Rect();
            paint.getTextBounds(noSatellites, 0, noSatellites.length(), bounds);
            final int textX = (surfaceWidth - bounds.width()) / 2;
            GeoUtils.drawPanel(Main.dpToPx(120.0f), surfaceWidth, Main.dpToPx(150.0f), canvas, paint);
            canvas.drawText(noSatellites, textX, Main.dpToPx(140.0f), paint);
        } else {
            // Position sky to match rotation compared to user's horizontal.
            double azimMatchSouth = azim > 180.0f ? 360.0f - azim : azim;
            double azimSkyNorth = userHoriz.azimuth > 180.0 ? 360.0 - userHoriz.azimuth : userHoriz.azimuth;
            double skyRotation;
            // Both azimuths are folded into 0..180. In the south, when they lie on opposite sides
            // of 180, the folded values are added to take the short way round, negative when the
            // device is past 180. Example: device 10 and anchor 350 give 20 rather than -340, and
            // device 350 and anchor 10 give -20.
            if (latitude < 0.0 && !(azim > 180.0f && userHoriz.azimuth > 180.0)
                    && !(azim < 180.0f && userHoriz.azimuth < 180.0))
                skyRotation = azim > 180.0f ? -azimMatchSouth - azimSkyNorth : azimMatchSouth + azimSkyNorth;
            else
                skyRotation = azim - userHoriz.azimuth;

            // Turns the angular offset into pixels. For example, 10 degrees at multiplier 14
            // shifts the plot 140 pixels left, so the anchor sits at the crosshair only when the
            // device faces it.
            double xd = skyRotation * pixelMultiplier;
            double elevationDelta = pitch - userHoriz.elevation;
            double elevationOffset = elevationDelta * elevationMultiplier;
            // The path starts at y = peak, so subtracting peak puts the anchor at center.y when
            // pitch equals the anchor's elevation; a higher pitch moves the plot down.
            double yd = center.y - skyPlot.peak + elevationOffset;
            int xOffset = (int) (center.x - xd);
            int yOffset = (int) yd;

            Point p = new Point(xOffset, yOffset);
            canvas.save();
            // Rotate canvas around center to keep plot level when user tilts their head.
            float sensorRoll = OrientationTracker.instance.roll;
            // The rotation is applied before the translate, so the whole plot turns about the
            // crosshair to counter device roll.
            canvas.rotate(-sensorRoll, (float) center.x, (float) center.y);
            canvas.translate((float) p.x, (float) p.y);

            // Draw sky.
            SkyPlot plot = skyPlot;
            Paint plotPaint = plot.paint;
            RectF pathBounds = new RectF();
            Path path = plot.path;
            path.computeBounds(pathBounds, true);
            // Draws only when the path has extent and the plot was built for a location other than
            // 0,0.
            if ((pathBounds.width() != 0.0f || pathBounds.height() != 0.0f)
                    && (plot.latitude != 0.0 || plot.longitude != 0.0)) {
                plotPaint.setStrokeWidth(plot.strokeWidth);
                canvas.drawPath(path, plotPaint);
                plotPaint.setStrokeWidth(plot.labelStrokeWidth);
                // Each label changes the shared plot paint's size, colour and alpha and translates
                // the canvas, so both are restored before the next label.
                for (Map.Entry entry : (Set<Map.Entry>) plot.labelPositions.entrySet()) {
                    Satellite satellite = (Satellite) entry.getKey();
                    PointF position = (PointF) entry.getValue();
                    String name = satellite.getName();
                    int x = (int) position.x;
                    int y = (int) position.y;
                    int labelTextSize = Main.dpToPx(13.0f);
                    int color = plotPaint.getColor();
                    float textSize = plotPaint.getTextSize();
                    int alpha = plotPaint.getAlpha();
                    canvas.save();
                    plotPaint.setTextSize(labelTextSize);
                    Rect rect = new Rect();
                    plotPaint.getTextBounds(name, 0, name.length(), rect);
                    // Pads the text box by 2 dp on top, 4 dp on the right and 1 dp below.
                    rect.set(rect.left, rect.top - Main.dpToPx(2.0f), Main.dpToPx(4.0f) + rect.right,
                            Main.dpToPx(1.0f) + rect.bottom);
                    // Shifts by half the box, so the label lands over the satellite's point.
                    canvas.translate((float) x - (float) (rect.width() / 2.0),
                            (float) y - (float) (rect.height() / 2.0));
                    // Label background.
                    plotPaint.setColor(Color.BLACK);
                    plotPaint.setAlpha(120);
                    canvas.drawRect(rect, plotPaint);
                    plotPaint.setColor(Color.GREEN);
                    plotPaint.setAlpha(255);
                    canvas.drawText(name, Main.dpToPx(2.0f), Main.dpToPx(-1.0f), plotPaint);
                    plotPaint.setTextSize(textSize);
                    plotPaint.setColor(color);
                    plotPaint.setAlpha(alpha);
                    canvas.restore();
                }
            }

            // Ends the rotated, translated space, so the arrows and crosshair use screen
            // coordinates.
            canvas.restore();

            // When the device points above the horizon and the arc is wholly off screen, an arrow
            // at mid-height shows which way to turn. It points left when the arc's right end is
            // past the left edge, for example xOffset -900 with endX 600. It is rotated to point
            // right when the arc's start is past the right edge.
            if (pitch > 0.0f) {
                canvas.save();
                Matrix matrix = new Matrix();
                if (xOffset + skyPlot.endX < 0) {
                    canvas.translate(Main.dpToPx(5.0f), surfaceHeight / 2 - leftArrow.getHeight() / 2);
                    canvas.drawBitmap(leftArrow, matrix, null);
                } else if (xOffset > surfaceWidth) {
                    matrix.postRotate(180.0f, leftArrow.getWidth() / 2, leftArrow.getHeight() / 2);
                    canvas.translate(surfaceWidth - leftArrow.getWidth() - Main.dpToPx(5.0f), surfaceHeight / 2 - leftArrow.getHeight() / 2);
                    canvas.drawBitmap(leftArrow, matrix, null);
                }
                canvas.restore();
            }
        }

        // Cross hairs.
        paint.setColor(Color.RED);
        paint.setStrokeWidth(Main.dpToPx(2.0f));
        final int crossHairRadius = Main.dpToPx(12.0f);
        final int crossHairEmpty = Main.dpToPx(3.0f);
        canvas.drawLine(center.x - crossHairRadius, center.y, center.x - crossHairEmpty, center.y, paint);
        canvas.drawLine(center.x + crossHairEmpty, center.y, center.x + crossHairRadius, center.y, paint);
        canvas.drawLine(center.x, center.y - crossHairRadius, center.x, center.y - crossHairEmpty, paint);
        canvas.drawLine(center.x, center.y + crossHairEmpty, center.x, center.y + crossHairRadius, paint);

        // Resets the shared paint's stroke width, in pixels, after the 2 dp crosshair stroke.
        paint.setStrokeWidth(0.5f);
    }

    /**
     * Computes the display orientation for camera 0 from the screen rotation and applies it.
     * lastRotation is stored before the camera call, so a failure is reported but not retried
     * until the rotation changes; a null camera also lands in the catch.
     */
    public final void updateDisplayOrientation() {
        try {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(0, info);
            int rotation = display.getRotation();
            lastRotation = rotation;
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            // Front cameras are mirrored, so the sum is inverted; for example, sensor 270 at
            // rotation 0 gives 90. For the back camera, sensor 90 at rotation 90 gives 0.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                displayOrientation = (info.orientation + degrees) % 360;
                displayOrientation = (360 - displayOrientation) % 360;
            } else {
                displayOrientation = (info.orientation - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(displayOrientation);
        } catch (Throwable t) {
            ErrorReporter.getInstance().report(t);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // The overlay is painted after the view's own drawing, so it lies on top.
        super.draw(canvas);
        drawOverlay(canvas);
    }

    public SoundPool soundPool;
    /**
     * touchMode 1 means a pinch is in progress, 0 otherwise.
     */
    public int touchMode = 0;
    public double pinchStartDistance = 0.0;
    public int tapCount = 0;
    public long lastTapTime;

    /**
     * Consumes every touch. Pinch zoom steps both multipliers by 1 per move event, clamped to the
     * min and max: up when the fingers are wider apart than at the start, down when closer. Two
     * taps within 800 ms reset the zoom to the default. Each change is saved and flags a plot
     * rebuild.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchStartDistance = pointerDistance(event);
                if (pinchStartDistance > 10.0) touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    double pinchEndDistance = pointerDistance(event);
                    if (pinchEndDistance > 10.0) {
                        double scale = pinchEndDistance / pinchStartDistance;
                        // The start distance is not updated, so holding a wider spread keeps
                        // adding 1 on every move event until maxMultiplier.
                        float newMultiplier = pixelMultiplier + (scale > 1.0 ? 1 : -1);
                        if (newMultiplier > maxMultiplier) pixelMultiplier = maxMultiplier;
                        else if (newMultiplier < minMultiplier) pixelMultiplier = minMultiplier;
                        else pixelMultiplier = (int) newMultiplier;
                        elevationMultiplier = pixelMultiplier;
                        redrawNeeded = true;
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                                .putInt("pixelMappingMultiplier", pixelMultiplier).apply();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Every finger lift counts toward the double tap, including the end of a pinch.
                tapCount++;
                if (tapCount == 1) {
                    lastTapTime = System.currentTimeMillis();
                } else if (tapCount == 2) {
                    long time = System.currentTimeMillis() - lastTapTime;
                    if (time <= 800) {
                        // Double tap resets the zoom.
                        pixelMultiplier = elevationMultiplier = defaultMultiplier;
                        redrawNeeded = true;
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                                .putInt("pixelMappingMultiplier", pixelMultiplier).apply();
                        tapCount = 0;
                    } else {
                        tapCount = 1;
                        lastTapTime = System.currentTimeMillis();
                    }
                    return true;
                }
                touchMode = 0;
                break;
        }
        return true;
    }

    /**
     * Records the surface size and centre before checking the camera, so the overlay can still
     * draw after a camera failure.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        int w = previewWidth;
        int h = previewHeight;
        surfaceWidth = width;
        surfaceHeight = height;

        center = new Point(surfaceWidth / 2, surfaceHeight / 2);

        if (camera == null) return;

        // Preview size, picture size and the preview start sit in separate try blocks, so a
        // failure in one does not skip the later steps.
        try {
            Camera.Parameters params = camera.getParameters();
            // Get preview sizes:
            Method getSupportedPreviewSizesMethod = Camera.Parameters.class.getDeclaredMethod("getSupportedPreviewSizes");
            @SuppressWarnings("unchecked")
            List<Camera.Size> sizes = (List<Camera.Size>) getSupportedPreviewSizesMethod.invoke(params);
            Camera.Size size = GeoUtils.chooseSize(h, w, sizes);

            // Set preview size.
            params.setPreviewSize(size.width, size.height);
            // Set the camera parameters.
            camera.setParameters(params);
        } catch (Throwable t) {
            Log.w("CameraView", t.getMessage() != null ? t.getMessage() : "Error setting preview params");
            ErrorReporter.getInstance().report(t);
        }

        try {
            Camera.Parameters params = camera.getParameters();
            // Get picture sizes:
            Method getSupportedSizesMethod = Camera.Parameters.class.getDeclaredMethod("getSupportedPictureSizes");
            @SuppressWarnings("unchecked")
            List<Camera.Size> sizes = (List<Camera.Size>) getSupportedSizesMethod.invoke(params);
            Camera.Size size = GeoUtils.chooseSize(h, w, sizes);

            // Set picture size.
            params.setPictureSize(size.width, size.height);
            // Set the camera parameters.
            camera.setParameters(params);
        } catch (Throwable t) {
            Log.w("CameraView", t.getMessage() != null ? t.getMessage() : "Error setting picture params");
            ErrorReporter.getInstance().report(t);
        }

        updateDisplayOrientation();

        // Start the camera preview.
        try {
            // If the preview fails, the user sees a toast, and cameraError makes the overlay show
            // a red error.
            camera.startPreview();
        } catch (Throwable t) {
            String error = t.getMessage() == null ? "" : t.getMessage();
            Log.w("CameraView", error);
            Toast.makeText(getContext(), getContext().getString(R.string.error_starting_preview, error), Toast.LENGTH_LONG).show();
            cameraError = t;
            ErrorReporter.getInstance().report(t);
        }

    }

    @Override
    public final void surfaceCreated(SurfaceHolder h) {
        // Open a camera. Use the back/rear/large camera.
        try {
            // Cleared first, so a recreated surface retries the camera after an earlier failure.
            cameraError = null;
            // Camera.open opens the first back-facing camera; any failure here, including a null
            // result reaching setPreviewDisplay, is stored in cameraError.
            camera = Camera.open();
            camera.setPreviewDisplay(h);
        } catch (Throwable t) {
            cameraError = t;
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Failures, such as a camera that never opened, are ignored so the sound pool below is
        // still released.
        try {
            camera.stopPreview();
            camera.release();
        } catch (Throwable t) {
            // Ignore.
        }
        // Nulled after release, so later code sees there is no pool.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

}
