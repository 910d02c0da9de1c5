/*
 * Receives the captured JPEG, scales and rotates it to the preview surface, draws the view's
 * overlay on top, saves it under the public Pictures folder and asks the media scanner to index
 * it. The preview is restarted afterwards in every case, even with no data or a failed save.
 * Failures are logged and reported by toasts posted through the view's handler.
 */
package app.norriren;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ftpcafe.norriren.lite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public final class PictureSaver implements Camera.PictureCallback {
    public final SatelliteCameraView view;

    public PictureSaver(SatelliteCameraView view)
    {
        this.view = view;
    }

    @Override
    public final void onPictureTaken(byte[] bytes, Camera camera)
    {
        Handler handler = this.view.handler;
        if (bytes != null) {
            try {
                // The output has the surface's size, whatever the camera's picture size.
                Bitmap result = Bitmap.createBitmap(this.view.surfaceWidth, this.view.surfaceHeight, Bitmap.Config.ARGB_8888);
                Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Any orientation other than 0 or 180 swaps the axes. A 1080x1920 surface and a
                // 1920x1080 picture at 90 degrees give scales of 1 and 1, and the rotation then
                // yields 1080x1920.
                float width = view.displayOrientation == 0 || view.displayOrientation == 180 ? view.surfaceWidth : view.surfaceHeight;
                float height = view.displayOrientation == 0 || view.displayOrientation == 180 ? view.surfaceHeight : view.surfaceWidth;
                float xScale = width / picture.getWidth();
                float yScale = height / picture.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(xScale, yScale);
                // Rotation comes after scaling, so the scales apply to the unrotated picture's
                // axes.
                matrix.postRotate(this.view.displayOrientation);

                Bitmap pictureResized = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
                picture.recycle();

                Canvas canvas = new Canvas(result);

                canvas.drawBitmap(pictureResized, 0, 0, null);
                view.drawOverlay(canvas);

                pictureResized.recycle();

                File pictureFile = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "NorriRen_" + view.timeFormat.format(new Date()) + ".jpg");
                pictureFile.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(pictureFile);
                result.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                result.recycle();

                MediaScannerConnection.scanFile(this.view.getContext(), new String[]{pictureFile.getAbsolutePath()}, null,
                        null);
                Toast.makeText(this.view.getContext(), this.view.getContext().getString(R.string.message_picture_available,
                        pictureFile.getAbsolutePath()), Toast.LENGTH_SHORT).show();
            } catch (Throwable exc) {
                String message = "";
                if (exc.getMessage() != null)
                    message = exc.getMessage();
                Log.w("CameraView", message);
                handler.post(new ErrorToastRunnable(this, message, 0));
            }
        }

        // takePicture leaves the preview stopped, so this runs after any outcome; a failure here
        // posts kind 1.
        try {
            // Restart the preview
            camera.startPreview();
        } catch (Throwable exc) {
            String message = "";
            if (exc.getMessage() != null)
                message = exc.getMessage();
            Log.w("CameraView", message);
            handler.post(new ErrorToastRunnable(this, message, 1));
        }
    }
}
