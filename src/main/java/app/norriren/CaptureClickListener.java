/*
 * Debounces the capture button and starts each accepted capture on its own thread.
 */
package app.norriren;

import android.view.View;

public final class CaptureClickListener implements View.OnClickListener {
    public final SatelliteCameraView view;
    public long lastClickTime;

    public CaptureClickListener(SatelliteCameraView view)
    {
        this.view = view;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View v)
    {
        // Do not allow click for 1 second after a previous click
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000) {
            (new CaptureThread(this)).start();
        }
        // Updated even for ignored taps, so a burst keeps blocking: taps at 5000, 5600 and 6400 ms
        // start only one capture.
        lastClickTime = currentTime;
    }
}
