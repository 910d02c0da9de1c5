/*
 * Robolectric tests of photo capture and the camera's lifecycle in Main's camera view. A shadow
 * camera delivers a fixed JPEG through the main looper, counts takePicture calls and can be made
 * to fail to open. Each test starts Main through Host with a GPS fix at 51.5, -0.13 and a 320x470
 * surface, so that clicks, the saved file, toasts and overlay frames can be checked against known
 * sizes.
 */
package app.norriren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ftpcafe.norriren.lite.Main;
import com.ftpcafe.norriren.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Native graphics mode lets bitmaps compress, decode and store real pixels, so the saved photo's
 * colours can be sampled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureTest.DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

    /** The device's camera: it gives its picture on the main thread, or fails to open. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * The fields are static because the shadow is built by the framework; start resets taken
         * and broken, and each test sets picture itself.
         */
        static byte[] picture;
        static int taken;
        static boolean broken;
        @RealObject Camera camera;

        @Implementation
        protected static Camera open() {
            // Thrown from open, where a real device reports a camera service it cannot connect to.
            if (broken) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            taken++;
            Handler main = new Handler(Looper.getMainLooper());
            // Shutter and JPEG callbacks are posted in that order, so they run only when the main
            // looper idles, after takePicture has returned.
            main.post(shutter::onShutter);
            main.post(() -> jpeg.onPictureTaken(picture, camera));
        }
    }

    Main main;
    View button;

    @Before
    public void start() {
        // Reset before Host.start, because the surface callbacks open the camera during setup.
        DeviceCamera.taken = 0;
        DeviceCamera.broken = false;
        main = Host.start().get();
        Host.fix("gps", 51.5, -0.13);
        // The saved picture must come out at this surface size, not the 640x480 of the JPEG.
        Host.surface(main, 320, 470);
        button = main.findViewById(R.id.camera_button);
    }

    /**
     * Returns null if no toast appears within 250 polls of 20 ms, about five seconds.
     */
    String clickAndWaitForToast() throws InterruptedException {
        ShadowToast.reset();
        ((CaptureClickListener) shadowOf(button).getOnClickListener()).lastClickTime = 0;
        button.performClick();
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            // Each poll runs the callbacks posted to the main looper, among them the camera's.
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void captureSavesThePhotoWithTheOverlayOncePerSecond() throws Exception {
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        DeviceCamera.picture = jpeg.toByteArray();

        String toast = clickAndWaitForToast();
        // A second click straight after the first falls within the same second, so taken must stay
        // at 1.
        button.performClick();
        // The saved path is taken from the first slash in the toast onwards.
        File saved = new File(toast.substring(toast.indexOf('/')));
        assertEquals(main.getString(R.string.message_picture_available, saved), toast);
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        assertTrue(saved.getName().matches("NorriRen_[-0-9]+\\.jpg"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        byte[] bytes = Files.readAllBytes(saved.toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(320, picture.getWidth());
        assertEquals(470, picture.getHeight());
        // Colour samples: the blue photo at (20, 300), low green at (20, 40), and strong red at
        // (152, 235), eight pixels left of the centre x of 160.
        assertTrue(Color.blue(picture.getPixel(20, 300)) > 200);
        assertTrue(Color.green(picture.getPixel(20, 40)) < 120);
        assertTrue(Color.red(picture.getPixel(160 - 8, 235)) > 200);
        assertNotNull(main.cameraView.soundPool);
        assertEquals(1, DeviceCamera.taken);
        // Preview must be running again after the capture.
        assertTrue(shadowOf(main.cameraView.camera).isPreviewing());
    }

    @Test
    public void failuresToastTheirMessageAndThePreviewRestarts() throws Exception {
        // An empty picture cannot be decoded, so saving fails; the preview is stopped first to
        // show that it is restarted even after a failure.
        DeviceCamera.picture = new byte[0];
        main.cameraView.camera.stopPreview();
        assertTrue(clickAndWaitForToast().startsWith(main.getString(R.string.error_saving_picture, "")));
        assertTrue(shadowOf(main.cameraView.camera).isPreviewing());

        // With no camera the click must still toast the error, and the length above 25 requires a
        // detail after the message's prefix.
        main.cameraView.camera = null;
        String toast = clickAndWaitForToast();
        assertTrue(toast, toast.startsWith(main.getString(R.string.error_saving_picture, "")) && toast.length() > 25);
    }

    @Test
    public void cameraIsSizedTurnedAndReleasedWithTheSurface() {
        Camera camera = main.cameraView.camera;
        Camera.Size preview = camera.getParameters().getPreviewSize();
        // The chosen preview size must be one the camera lists as supported.
        assertTrue(camera.getParameters().getSupportedPreviewSizes().contains(preview));
        // 90 matches the back camera Host mounts at 90 degrees, with the view in portrait.
        assertEquals(90, main.cameraView.displayOrientation);
        main.cameraView.surfaceDestroyed(main.cameraView.getHolder());
        assertTrue(shadowOf(camera).isReleased());

        // The next open throws, and the overlay must then show the camera error text instead of
        // surfaceCreated throwing.
        DeviceCamera.broken = true;
        main.cameraView.surfaceCreated(main.cameraView.getHolder());
        assertNotNull(Host.frame(main).find(main.getString(R.string.error_initialising_camera)));
    }
}
