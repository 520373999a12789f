/*
 * Passes frames through unchanged: preprocess always returns TEX_ORIGIN instead of a new texture
 * id, and getTargetType reports the external OES target. The lifecycle callbacks and setTranscoder
 * ignore their arguments.
 */
package com.ixnefen.transcoder.preprocessor;

import android.opengl.GLES11Ext;

import com.ixnefen.transcoder.Transcoder;

/**
 * frame preprocessor that does nothing and passes the origin texture through.
 */
public class IdlePreprocessor implements FramePreprocessor {
    @Override
    public int getTargetType() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {}

    @Override
    public void onSurfaceCreated() {}

    @Override
    public void onSurfaceDestroyed() {}

    @Override
    public int preprocess(int texture, int width, int height, long ts) {
        return TEX_ORIGIN;
    }

    @Override
    public void setTranscoder(Transcoder transcoder) {}
}
