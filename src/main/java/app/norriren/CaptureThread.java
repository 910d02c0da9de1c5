package app.norriren;

import android.util.Log;

public final class CaptureThread extends Thread {
    public final CaptureClickListener clickListener;

    public CaptureThread(CaptureClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public final void run()
    {
        SatelliteCameraView view = this.clickListener.view;
        try {
            // Takes the picture off the UI thread. The arguments are positional:
            // view.shutterListener is the shutter callback, raw data is not requested, and
            // view.pictureSaver gets the JPEG.
            view.camera.takePicture(view.shutterListener, null, view.pictureSaver);
        } catch (Throwable exc) {
            String message = "";
            if (exc.getMessage() != null)
                message = exc.getMessage();
            Log.w("CameraView", message);
            // Failure is reported through the view's handler rather than from this thread.
            view.handler.post(new ErrorToastRunnable(view.pictureSaver, message, 0));
        }
    }
}
