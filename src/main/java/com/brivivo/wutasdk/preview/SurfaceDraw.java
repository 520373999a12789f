/*
 * A render task that sets the viewport to a SurfaceTarget's size and points the shared renderer at
 * the given output index before drawing to that surface.
 */
package com.brivivo.wutasdk.preview;

import android.opengl.GLES20;

import com.brivivo.wutasdk.render.GlRenderer;
import com.brivivo.wutasdk.render.RenderTask;

final class SurfaceDraw extends RenderTask {

    private int width;
    private int height;
    private int index;

    /**
     * The size is copied here, so a target changed later does not affect this queued draw.
     */
    SurfaceDraw(SurfaceTarget target, int index) {
        width = target.width;
        height = target.height;
        this.index = index;
    }

    @Override
    public final boolean execute() {
        GLES20.glViewport(0, 0, width, height);
        GlRenderer.SHARED.setTarget(index);
        return true;
    }
}
