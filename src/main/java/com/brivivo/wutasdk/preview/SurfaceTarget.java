package com.brivivo.wutasdk.preview;

import android.view.Surface;

/**
 * An output surface registered for the processed preview, with its size.
 */
final class SurfaceTarget {
    /**
     * The size is fixed at creation, so a resized surface needs a new target.
     */
    final Surface surface;
    final int width;
    final int height;

    SurfaceTarget(Surface surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
    }
}
