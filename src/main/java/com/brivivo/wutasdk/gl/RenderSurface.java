package com.brivivo.wutasdk.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The camera's output: an OES texture with its SurfaceTexture. Each new image is latched and the
 * listener is told; drawFrame then copies the image into a FrameResource. Made and used on the
 * GL thread (its context current).
 */
public final class RenderSurface implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * texMatrix is the SurfaceTexture transform, which fits the coordinates to the camera image's
     * crop and orientation.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n"
                    + "attribute vec4 inputTextureCoordinate;\n"
                    + "uniform mat4 texMatrix;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "void main() {\n"
                    + "  gl_Position = position;\n"
                    + "  textureCoordinate = (texMatrix * inputTextureCoordinate).xy;\n"
                    + "}\n";
    /**
     * The extension line must come first. samplerExternalOES is required to read a
     * GL_TEXTURE_EXTERNAL_OES texture.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform samplerExternalOES inputImageTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "}\n";
    /**
     * Corner coordinates in the strip's vertex order.
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * The same corners with v swapped, which mirrors the image vertically.
     */
    private static final float[] TEX_COORDS_FLIPPED = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final SurfaceRenderListener listener;
    private final int oesTexture;
    private final SurfaceTexture surfaceTexture;
    private final float[] transform = new float[16];
    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;
    private int program = -1;
    private boolean released;

    public RenderSurface(SurfaceRenderListener listener) {
        this.listener = listener;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        oesTexture = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        // External textures take only NEAREST or LINEAR filtering and have no mipmaps.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        // The camera writes into this SurfaceTexture. Its images appear in oesTexture only once
        // updateTexImage latches them.
        surfaceTexture = new SurfaceTexture(oesTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        // 32 bytes = 8 floats = 4 vertices of 2 coordinates.
        vertices = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(com.brivivo.wutasdk.util.GlUtil.FULL_RECT_COORDS).position(0);
        texCoords = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        if (!released) {
            listener.onSurfaceRender(this);
        }
    }

    /** Latches the newest image and draws it, width x height, into the resource. */
    public void drawFrame(FrameResource resource, int width, int height, boolean flip) {
        // Latch first: the transform matrix and the timestamp both belong to the latched image.
        // Each new image needs one latch, here or in clearSurface.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transform);
        resource.setSize(width, height);
        resource.bind();
        GLES20.glViewport(0, 0, width, height);
        // The program is built on the first draw, when the GL context is certain to be current.
        if (program == -1) {
            program = com.brivivo.wutasdk.util.GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coord = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        // glVertexAttribPointer reads from the buffer's current position, so it is rewound to 0.
        vertices.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(position);
        // All 8 floats are rewritten each frame, because flip can change between calls.
        texCoords.clear();
        texCoords.put(flip ? TEX_COORDS_FLIPPED : TEX_COORDS).position(0);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "texMatrix"), 1, false, transform, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        // Unit 0 matches the glActiveTexture(GL_TEXTURE0) above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        // Four vertices as a triangle strip: two triangles that cover the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /** Latches the newest image without drawing it, so that the camera can deliver the next. */
    public void clearSurface() {
        surfaceTexture.updateTexImage();
    }

    /** Finishes the draws into the resource and returns to the default framebuffer. */
    public void swapBuffers() {
        // glFlush only submits the draws; it does not wait for them to finish.
        GLES20.glFlush();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Timestamp (ns) of the last latched image. */
    public long getTimestamp() {
        return surfaceTexture.getTimestamp();
    }

    /** Stops notifying; releaseTexture also frees the SurfaceTexture, texture and program. */
    public void release(boolean releaseTexture) {
        // Set before the listener is removed, so a callback already under way does nothing.
        released = true;
        surfaceTexture.setOnFrameAvailableListener(null);
        // With false, only notifications stop. The SurfaceTexture, texture and program stay
        // allocated.
        if (releaseTexture) {
            surfaceTexture.release();
            GLES20.glDeleteTextures(1, new int[]{oesTexture}, 0);
            if (program != -1) {
                GLES20.glDeleteProgram(program);
                program = -1;
            }
        }
    }
}
