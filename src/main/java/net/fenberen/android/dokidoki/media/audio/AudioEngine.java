package net.fenberen.android.dokidoki.media.audio;

import android.content.Context;
import android.media.AudioManager;

import net.fenberen.android.lib_core.Framework;

/**
 * The device's native audio output parameters, as the platform reports them (used to size
 * low-latency buffers).
 */
public final class AudioEngine {

    /**
     * Defaults used when the platform reports nothing usable.
     */
    private static final int DEFAULT_SAMPLE_RATE = 44100;
    private static final int DEFAULT_FRAMES_PER_BUFFER = 256;

    private AudioEngine() {
    }

    public static int getNativeSampleRate() {
        return readProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE, DEFAULT_SAMPLE_RATE);
    }

    public static int getNativeFramesPerBuffer() {
        return readProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER, DEFAULT_FRAMES_PER_BUFFER);
    }

    /**
     * Falls back when there is no app context, no audio service, no value, or a value that is not
     * a positive integer.
     */
    private static int readProperty(String key, int fallback) {
        Context context = Framework.getApp();
        if (context == null) return fallback;
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (manager == null) return fallback;
        String value = manager.getProperty(key);
        if (value == null) return fallback;
        try {
            int parsed = Integer.parseInt(value);
            return parsed > 0 ? parsed : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
