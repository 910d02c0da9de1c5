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
        // The pool is created once, on the first shutter. The click volume is half the stream
        // maximum in integer form, so a maximum of 15 gives 7.
        AudioManager audioManager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (view.soundPool == null) {
            view.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            // Loading is asynchronous, so the first click plays once the sound is loaded.
            view.soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> onShutter());
            view.clickSoundId = view.soundPool.load(view.getContext(), R.raw.camera_click, 1);
            view.clickVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
            return;
        }
        // play takes a volume between 0 and 1, so 7 of 15 gives 0.47.
        float volume = (float) view.clickVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        view.soundPool.play(view.clickSoundId, volume, volume, 1, 0, 1.0f);
    }
}
