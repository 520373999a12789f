/*
 * Draws a GL texture as a full-surface quad onto whatever surface is current on the calling
 * thread. The shader program is compiled on the first draw and reused until release clears the
 * ready flag; the next draw then builds it again. Vertex positions and texture coordinates live in
 * two direct float buffers filled in the constructor, and setTexCoords can overwrite the texture
 * coordinates between draws. Every method that touches GL must run on a thread with a current GL
 * context.
 */
package com.brivivo.wutasdk.gl;

import android.opengl.GLES20;

import com.brivivo.wutasdk.util.DeviceUtil2;
import com.brivivo.wutasdk.util.GlUtil;
import logging.log.Logger2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

//使用GL将纹理绘制到当前Surface
public final class SurfaceDrawer {

    private final String vertexShader;
    private final String fragmentShader;

    /**
     * Each buffer is 32 bytes, which is eight floats or four x,y pairs, matching the four-vertex
     * triangle strip drawn in draw.
     */
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;

    private int program = -1;
    private int positionHandle, texCoordHandle, textureHandle;

    private boolean programReady;

    public SurfaceDrawer() {
        // The default vertex shader passes the position through unchanged and the fragment shader
        // samples the bound texture at the interpolated coordinate, so no matrix transform is
        // applied.
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
    }

    private SurfaceDrawer(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;

        // Direct buffers in native byte order are needed because GL reads them outside the Java
        // heap; position(0) after the put rewinds so GL starts at the first float.
        vertexBuffer = ByteBuffer.allocateDirect(32)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(GlUtil.FULL_RECT_COORDS).position(0);

        texCoordBuffer = ByteBuffer.allocateDirect(32)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(DeviceUtil2.getTextureCoord()).position(0);
    }

    /**
     * Release the program.
     */
    public final void release() {
        // Clearing the flag first makes the next draw rebuild the program and query its handles
        // again.
        programReady = false;
        if (program >= 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    /**
     * Draws a texture.
     *
     * @param textureId  the texture to be attached
     */
    public final void draw(int textureId) {
        // Initialize the shaders.
        if (!programReady) {
            // Attribute and uniform locations belong to this program, so they are queried again
            // whenever it is rebuilt.
            program = GlUtil.createProgram(vertexShader, fragmentShader);
            positionHandle = GLES20.glGetAttribLocation(program, "position");
            textureHandle = GLES20.glGetUniformLocation(program, "inputImageTexture");
            texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
            programReady = true;
        }

        GLES20.glUseProgram(program);

        // Load the vertex data
        vertexBuffer.position(0);
        // Size 2 with stride 0 means tightly packed x,y float pairs.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
                0, texCoordBuffer);

        GLES20.glEnableVertexAttribArray(texCoordHandle);

        // Populate the texture.
        if (textureId != -1) {
            // A textureId of -1 skips binding, so the shader samples whatever texture unit 0
            // already holds.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureHandle, 0);
        }
        // Four vertices as a triangle strip form two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Done - disable vertex array and texture.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

        // Unbinding means later GL users on this context do not inherit this texture binding.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public final void setTexCoords(float[] coord) {
        Logger2.logWithTag("SurfaceDrawer", "Coord Len: " + (coord == null ? "null":  coord.length));
        // The put starts at position 0, because both the constructor and draw leave the buffer
        // rewound; more than eight floats throw BufferOverflowException.
        texCoordBuffer.put(coord).position(0);
    }

}
