package app.norriren;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ftpcafe.norriren.lite.R;

public final class ShutterSoundListener implements Camera.ShutterCallback {
    public final SatelliteCameraView view;

    public ShutterSoundListener(SatelliteCameraView view)
    {
        this.view = view;
    }

    @Override
    public final void onShutter() {
        // The pool is created once, on the first shutter. OffsetX keeps the loaded sound id and
        // offsetY half the stream maximum in integer form, so a maximum of 15 gives 7.
        if (view.soundPool == null) {
            view.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            view.offsetX = view.soundPool.load(view.getContext(), R.raw.camera_click, 1);
            AudioManager audioManager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
            view.offsetY = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        }
        view.soundPool.play(view.offsetX, view.offsetY, view.offsetY, 1, 0, 1.0f);
    }
}
