// Replacement for the SDK's native audio resampler (not available): converts 16-bit
// little-endian PCM between sample rates and channel counts in Java, by linear interpolation.
// The quality argument of the native version is accepted and not used.
package com.ixnefen.resampler;

public class AudioResampler {
    private static final int INPUT_FRAMES = 1024;

    private final int inRate;
    private final int inChannels;
    private final int outRate;
    private final int outChannels;
    private final AudioBuffer input;
    private final AudioBuffer output;
    /** Position of the next output frame, in input frames, relative to the current chunk. */
    private double position;
    /** The last input frame of the previous chunk (per output channel), for interpolation. */
    private final float[] previous;
    private boolean havePrevious;
    private boolean destroyed;

    public AudioResampler(int inSampleRate, int inChannels, int outSampleRate, int outChannels, int quality) {
        this.inRate = inSampleRate;
        this.inChannels = inChannels;
        this.outRate = outSampleRate;
        this.outChannels = outChannels;
        this.input = new AudioBuffer(INPUT_FRAMES * inChannels * 2);
        this.output = new AudioBuffer(0);
        this.previous = new float[outChannels];
    }

    public AudioBuffer getInputBuffer() {
        return input;
    }

    /** Resamples the bytes in use of in; the result stays valid until the next call. */
    public AudioBuffer resample(AudioBuffer in) {
        if (destroyed) {
            throw new IllegalStateException("resampler destroyed");
        }
        int frames = in.getSize() / (2 * inChannels);
        byte[] src = in.getBuffer();
        float[][] mixed = new float[frames][outChannels];
        for (int f = 0; f < frames; f++) {
            for (int c = 0; c < outChannels; c++) {
                mixed[f][c] = sample(src, f, c);
            }
        }
        double step = (double) inRate / outRate;
        int maxOut = (int) Math.ceil((frames + 1) / step) + 1;
        output.ensureCapacity(maxOut * outChannels * 2);
        byte[] dst = output.getBuffer();
        int outBytes = 0;
        double pos = position;
        while (pos < frames - 1 || (pos < frames && frames == 1)) {
            int i = (int) Math.floor(pos);
            double frac = pos - i;
            for (int c = 0; c < outChannels; c++) {
                float a = i < 0 ? (havePrevious ? previous[c] : mixed[0][c]) : mixed[i][c];
                float b = i + 1 < frames ? mixed[i + 1][c] : a;
                int v = (int) Math.round(a + (b - a) * frac);
                v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
                dst[outBytes++] = (byte) v;
                dst[outBytes++] = (byte) (v >> 8);
            }
            pos += step;
        }
        if (frames > 0) {
            System.arraycopy(mixed[frames - 1], 0, previous, 0, outChannels);
            havePrevious = true;
            position = pos - frames;
        }
        output.setSize(outBytes);
        return output;
    }

    /** Sample of output channel c at input frame f, mixing or duplicating channels as needed. */
    private float sample(byte[] src, int f, int c) {
        if (inChannels == outChannels) {
            return read(src, f * inChannels + c);
        }
        if (outChannels == 1) {
            float sum = 0;
            for (int k = 0; k < inChannels; k++) {
                sum += read(src, f * inChannels + k);
            }
            return sum / inChannels;
        }
        return read(src, f * inChannels + Math.min(c, inChannels - 1));
    }

    private static float read(byte[] src, int index) {
        int i = index * 2;
        return (short) ((src[i] & 0xff) | (src[i + 1] << 8));
    }

    public void destroy() {
        destroyed = true;
    }
}
