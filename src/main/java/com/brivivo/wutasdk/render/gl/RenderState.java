package com.brivivo.wutasdk.render.gl;

import com.brivivo.wutasdk.gl.SurfaceDrawer;

/**
 * Draws a 2D texture into the bound framebuffer through a texture transform matrix (a 4x4
 * column-major matrix as given by SurfaceTexture).
 */
public final class RenderState {
    /**
     * Texture corners as (u, v), in the corner order of GlUtil.FULL_RECT_COORDS.
     */
    private static final float[] UNIT = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private SurfaceDrawer drawer = new SurfaceDrawer();

    /** Uses matrix for the next draws; null keeps the plain coordinates. */
    public void setTransform(float[] matrix) {
        float[] coords = new float[8];
        for (int i = 0; i < 4; i++) {
            float u = UNIT[i * 2];
            float v = UNIT[i * 2 + 1];
            // A matrix shorter than 16 values is treated like null.
            if (matrix == null || matrix.length < 16) {
                coords[i * 2] = u;
                coords[i * 2 + 1] = v;
            } else {
                // Only the 2D part and the translation are used. A vertical flip (m5 = -1, m13 =
                // 1) maps v 0 to 1 and v 1 to 0.
                coords[i * 2] = matrix[0] * u + matrix[4] * v + matrix[12];
                coords[i * 2 + 1] = matrix[1] * u + matrix[5] * v + matrix[13];
            }
        }
        drawer.setTexCoords(coords);
    }

    /** Draws the texture. */
    public void setTexture(int textureId) {
        drawer.draw(textureId);
    }

    /** Frees the GL program; the next draw makes a new one. */
    public void reset() {
        drawer.release();
        // Coordinates set earlier stay with the old drawer; call setTransform again after reset.
        drawer = new SurfaceDrawer();
    }
}
