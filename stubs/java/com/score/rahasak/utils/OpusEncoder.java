// Stand-in for the Opus JNI encoder (com.score.rahasak, a native codec that is not served): only
// the members this app calls. There is no native Opus library here, so init fails with an
// OpusError (the caller then drops the encoder) and nothing is ever encoded.
package com.score.rahasak.utils;

public class OpusEncoder {

    /** Opus's OPUS_UNIMPLEMENTED error code. */
    public static final int OPUS_UNIMPLEMENTED = -5;

    private boolean initialized;

    public void init(int sampleRate, int channels, int application) throws OpusError {
        throw new OpusError(OPUS_UNIMPLEMENTED, "Opus codec is not available (no native library)");
    }

    public void setBitrate(int bitrate) throws OpusError {
        checkInitialized();
    }

    public void setComplexity(int complexity) throws OpusError {
        checkInitialized();
    }

    public int encode(byte[] pcm, int frameSize, byte[] out) throws OpusError {
        checkInitialized();
        return 0;
    }

    public void close() {
        initialized = false;
    }

    private void checkInitialized() throws OpusError {
        if (!initialized) {
            throw new OpusError(OPUS_UNIMPLEMENTED, "Opus encoder is not initialized");
        }
    }
}
