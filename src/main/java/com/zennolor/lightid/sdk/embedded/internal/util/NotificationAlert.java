/*
 * Gives an alert by playing a loaded sound, vibrating, or both, as chosen by the AlertMode passed
 * to initialize. initialize must precede alert because it obtains the audio and vibrator services
 * and loads the sound into a SoundPool. release drops those services and frees the pool and any
 * media player, so alert needs another initialize afterwards.
 */
package com.zennolor.lightid.sdk.embedded.internal.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

public class NotificationAlert {

    private static final String TAG = "e";

    /**
     * Concurrent stream limit handed to createSoundPool.
     */
    private final int maxStreams = 6;

    private SoundPool soundPool;

    /**
     * Id returned by SoundPool.load; -1 means nothing is loaded. playSound uses the pool only when
     * the id is above zero.
     */
    private int soundId = -1;

    private MediaPlayer mediaPlayer;

    private AlertMode mode;

    private long vibrationDuration;

    private AudioManager audioManager;

    private Vibrator vibrator;

    private SoundPool createSoundPool(int maxStreams) {
        SoundPool soundPool = null;
        // Before Lollipop the stream-type constructor is used; later versions use the builder with
        // media usage and music content attributes. Both paths apply the same stream limit.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 5.0未満
            //noinspection deprecation
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        } else {
            // 5.0以上
            AudioAttributes audioAttributes =
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(maxStreams)
                    .build();
        }
        return soundPool;
    }

    private void initServices(Context context, AlertMode mode, long vibrationDuration) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.mode = mode;
        this.vibrationDuration = vibrationDuration;
    }

    private void playSound() {
        try {
            // Without a pool or a positive sound id, playback falls back to mediaPlayer. An
            // exception from either path is logged and swallowed.
            if (soundPool != null && soundId > 0) {
                soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
            } else {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
        }
    }

    private void vibrate() {
        try {
            vibrator.vibrate(vibrationDuration);
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
        }
    }

    private boolean isSilent() {
        float max = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        float cur = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        // The ratio is cur/max, forced to 0 when max is 0 to avoid dividing by zero. Silence needs
        // both zero system volume and vibrate ringer mode, so volume 0 with a normal ringer still
        // plays sound.
        float volume = max > 0 ? (cur / max) : 0;
        return volume == 0f && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
    }

    public void alert() {
        // NONE plays sound without vibrating. MANNER_MODE_ONLY plays sound unless isSilent,
        // otherwise vibrates. ALWAYS does both. A null mode does nothing.
        if (AlertMode.NONE.equals(mode)) {
            playSound();
        } else if (AlertMode.MANNER_MODE_ONLY.equals(mode)) {
            if (!isSilent()) {
                playSound();
            } else {
                vibrate();
            }
        } else if (AlertMode.ALWAYS.equals(mode)) {
            playSound();
            vibrate();
        }
    }

    public void initialize(Context context, int soundResourceId,
                           AlertMode alertMode, long vibrationDuration) {
        initServices(context, alertMode, vibrationDuration);

        // SoundPool loads the sound in the background, so an alert right after initialize may be
        // silent.
        mediaPlayer = null;
        soundPool =  createSoundPool(maxStreams);
        soundId = soundPool.load(context, soundResourceId, 1);
    }

    public void release() {
        audioManager = null;
        vibrator = null;

        // The stored id is unloaded before the pool is released. The id is then reset to -1 so
        // playSound no longer picks the pool.
        if (soundPool != null) {
            soundPool.unload(soundId);
            soundPool.release();
            soundId = -1;
            soundPool = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public enum AlertMode {
        NONE,
        MANNER_MODE_ONLY,
        ALWAYS
    }

}
