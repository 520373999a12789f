package com.brivivo.wutasdk;

/**
 * Told when a processed camera frame has been drawn to the registered surfaces.
 */
public interface RenderCallback {
    /**
     * Called for each frame after it has been drawn.
     */
    void onSurfaceRenderFinished();
}
