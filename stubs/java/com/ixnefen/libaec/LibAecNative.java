// Stand-in for the JNI binding of the SDK's acoustic echo canceller (libAEC, native, not
// available): only the members this app calls. Loads no native library; the audio passes through
// unprocessed and the player delay is reported as 0.
package com.ixnefen.libaec;

import android.content.Context;

public final class LibAecNative {

    private static volatile boolean initialized;
    private static volatile boolean aecEnabled;

    private LibAecNative() {
    }

    public static void initialize(Context context) {
        initialized = true;
        Logging.s("LibAecNative", "echo canceller not available: audio is not processed");
    }

    /** Delay (ms) of the audio being played, which the canceller subtracts. */
    public static int GetPlayerDelay() {
        return 0;
    }

    /**
     * Runs the echo canceller over one captured PCM frame in place. Without the native library the
     * frame is left as captured; 0 means done.
     */
    public static int APMProcessStream(int sampleRate, int samplesPerChannel, int channels, byte[] data, int length,
                                       int delayMs) {
        return 0;
    }

    public static void APMToggleAec(boolean enabled) {
        aecEnabled = enabled;
    }

    public static boolean isAecEnabled() {
        return aecEnabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
