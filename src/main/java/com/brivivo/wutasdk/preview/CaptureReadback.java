/*
 * A render task that sets the viewport to the screenshot size and points the shared renderer at
 * the given output index; ScreenshotCapture queues it for its ImageReader surface.
 */
package com.brivivo.wutasdk.preview;

import android.opengl.GLES20;

import com.brivivo.wutasdk.render.GlRenderer;
import com.brivivo.wutasdk.render.RenderTask;

final class CaptureReadback extends RenderTask {

    private ScreenshotCapture capture;
    private int index;

    CaptureReadback(ScreenshotCapture capture, int index) {
        this.capture = capture;
        this.index = index;
    }

    @Override
    public final boolean execute() {
        GLES20.glViewport(0, 0, capture.width, capture.height);
        GlRenderer.SHARED.setTarget(index);
        return true;
    }
}
