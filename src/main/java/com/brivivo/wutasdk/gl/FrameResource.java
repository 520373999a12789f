package com.brivivo.wutasdk.gl;

import android.opengl.GLES20;

/**
 * A GL_TEXTURE_2D with a framebuffer around it, that a camera image is drawn into and the
 * pipeline reads from. Made or resized by setSize on the GL thread.
 */
public final class FrameResource {
    private int textureId = -1;
    private int framebufferId = -1;
    private int width;
    private int height;

    /** (Re)allocates the texture at width x height when the size changed. */
    public void setSize(int width, int height) {
        // A textureId of -1 means nothing is allocated yet, so this forces allocation even at an
        // unchanged size.
        if (textureId != -1 && width == this.width && height == this.height) {
            return;
        }
        // Deletes the old texture and framebuffer, so a GL context must be current.
        release();
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Null data allocates storage without uploading pixels. The contents are undefined until
        // drawn into.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // ES 2.0 samples a non-power-of-two texture only with clamp-to-edge wrapping and no mipmap
        // filter.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        framebufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                textureId, 0);
        // Unbinds, so that later draws do not land in this framebuffer until bind() is called.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Binds the framebuffer, so that the next draws go into the texture. */
    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * Same value as getTextureId().
     */
    public int textureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void release() {
        release(true);
    }

    /**
     * Forgets the texture; deleteGl also deletes the GL objects (false when their context is
     * already gone).
     */
    public void release(boolean deleteGl) {
        // Without a live context, the GL delete calls would act on nothing or on another context,
        // so only the ids are dropped.
        if (!deleteGl) {
            framebufferId = -1;
            textureId = -1;
            return;
        }
        if (framebufferId != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            framebufferId = -1;
        }
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }
}
