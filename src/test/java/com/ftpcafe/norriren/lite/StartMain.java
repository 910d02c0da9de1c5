/*
 * Renders one frame of Main's whole window to a PNG file for given screen settings and prints the
 * file's path and the drawn header. System properties are read with defaults, the device
 * qualifiers are set from the pixel size, and Main is started and given a fix, a pointing and a
 * surface through Host. The decor view is then measured and laid out to exactly that size and
 * drawn into a RecordingCanvas over an ARGB bitmap.
 */
package com.ftpcafe.norriren.lite;

import android.graphics.Bitmap;
import android.view.View;

import app.norriren.Host;
import app.norriren.RecordingCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, outside the default test run (see the README): Main through its
 * lifecycle, the host's part from -Dsize=WxH (surface pixels), -Dfix=lat,lon, -Dprovider and
 * -Dpoint=azimuth,elevation, then one frame of Main's window into -Dout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

    @Test
    public void start() throws Exception {
        String[] size = System.getProperty("size", "1080x1920").split("x");
        String[] fix = System.getProperty("fix", "51.5,-0.13").split(",");
        String[] point = System.getProperty("point", "170,30").split(",");
        int width = Integer.parseInt(size[0]);
        int height = Integer.parseInt(size[1]);
        // xxhdpi is three pixels per dp, so dividing by 3 gives the dp size: the default 1080x1920
        // becomes w360dp-h640dp. Integer division drops a remainder for sizes that are not
        // multiples of 3.
        RuntimeEnvironment.setQualifiers("w" + width / 3 + "dp-h" + height / 3 + "dp-xxhdpi");

        Main main = Host.start().get();
        Host.fix(System.getProperty("provider", "gps"), Double.parseDouble(fix[0]), Double.parseDouble(fix[1]));
        Host.point(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
        Host.surface(main, width, height);

        View window = main.getWindow().getDecorView();
        // Exact measure specs and layout at the full size are needed before draw, otherwise the
        // window would draw at whatever size it last had.
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        RecordingCanvas canvas = new RecordingCanvas(bitmap);
        window.draw(canvas);
        File out = new File(System.getProperty("out", "target/main.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Frame: " + out);
        // The header is found by the localized latitude label, so it prints null if nothing drawn
        // contains that label.
        System.out.println("Header: " + canvas.find(main.getString(R.string.label_lat)));
    }
}
