package com.ixnefen.transcoder.preprocessor;

import android.hardware.Camera;

import com.ixnefen.transcoder.Transcoder;

public interface FramePreprocessor {
    /**
     * Sentinel return values of preprocess; both are negative so they never collide with a real
     * texture id.
     */
    int TEX_ORIGIN = -2;
    int TEX_ABANDON = -1;

    /**
     * Defaults to texture-only processing; override to receive camera byte frames through
     * onPreviewFrame.
     */
    default boolean needYuvData() {
        return false;
    }

    default boolean needRotateDisplay() {
        return true;
    }

    /**
     * @return texture target type of the input texture
     */
    int getTargetType();

    @Deprecated
    default void onPreviewFrame(byte[] data, Camera camera) {}
    default void onPreviewFrame(byte[] data) {}

    void onSurfaceCreated();
    void onSurfaceChanged(int width, int height);
    void onSurfaceDestroyed();

    void setTranscoder(Transcoder transcoder);

    /**
     *
     * @param texture input texture id
     * @param width texture width
     * @param height texture height
     * @param ts timestamp
     * @return Output texture id, or {@link #TEX_ORIGIN} / {@link #TEX_ABANDON}
     */
    int preprocess(int texture, int width, int height, long ts);
}
