// Replacement for the SDK's native fixed-gain controller (libgain_control, not available): the
// same gain applied in Java to 16-bit little-endian PCM, with clipping.
package com.ixnefen.gain_control;

public class LibFixedGainController {
    private final int sampleRate;
    private volatile float gain;
    private volatile boolean destroyed;

    public LibFixedGainController(int sampleRate, float gain) {
        this.sampleRate = sampleRate;
        this.gain = gain;
    }

    public void setGain(float gain) {
        this.gain = gain;
    }

    /** Scales the first length bytes of pcm in place; returns the bytes processed. */
    public int process(byte[] pcm, int length, int channels, int samplesPerChannel) {
        float g = gain;
        if (destroyed || g == 1f) {
            return length;
        }
        int end = Math.min(length, pcm.length) & ~1;
        for (int i = 0; i < end; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            int scaled = Math.round(sample * g);
            if (scaled > Short.MAX_VALUE) {
                scaled = Short.MAX_VALUE;
            } else if (scaled < Short.MIN_VALUE) {
                scaled = Short.MIN_VALUE;
            }
            pcm[i] = (byte) scaled;
            pcm[i + 1] = (byte) (scaled >> 8);
        }
        return end;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void destroy() {
        destroyed = true;
    }
}
