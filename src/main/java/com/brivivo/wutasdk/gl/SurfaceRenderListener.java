package com.brivivo.wutasdk.gl;

/**
 * Told when a new camera image has arrived in a RenderSurface.
 */
public interface SurfaceRenderListener {
    /**
     * Reached from onFrameAvailable, which can run on any thread. The sender tells apart several
     * surfaces.
     */
    void onSurfaceRender(RenderSurface sender);
}
