package com.brivivo.wutasdk.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads bitmaps as GL_TEXTURE_2D textures.
 */
public final class TextureUtil {
    private TextureUtil() {
    }

    /**
     * Uploads bitmap into textureId (a new texture when textureId is -1) and returns the texture;
     * the bitmap is recycled after the upload when recycle is true.
     */
    public static int createTexture(Bitmap bitmap, int textureId, boolean recycle) {
        int id = textureId;
        // -1 makes a new texture. Any other id is reused, and its storage takes the bitmap's size.
        if (id == -1) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            id = textures[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        // Linear filtering without mipmaps, plus edge clamping, lets GLES 2.0 sample textures
        // whose sides are not powers of two.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbound so later texture calls cannot change this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (recycle) {
            // Recycled only after texImage2D has copied the pixels.
            bitmap.recycle();
        }
        return id;
    }
}
