package com.ixnefen.third_party;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.ixnefen.transcoder.transform.Transformation2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture as a full-viewport quad through a Transformation2 (crop, rotation and flip);
 * one shader program per texture kind (OES or 2D), made on first use on the GL thread.
 */
public class TextureDrawer {
  private static final String VERTEX_SHADER =
      "attribute vec4 in_pos;\n"
          + "attribute vec2 in_tc;\n"
          + "varying vec2 tc;\n"
          + "void main() {\n"
          + "  gl_Position = in_pos;\n"
          + "  tc = in_tc;\n"
          + "}\n";
  private static final String FRAGMENT_OES =
      "#extension GL_OES_EGL_image_external : require\n"
          + "precision mediump float;\n"
          + "varying vec2 tc;\n"
          + "uniform samplerExternalOES tex;\n"
          + "void main() {\n"
          + "  gl_FragColor = texture2D(tex, tc);\n"
          + "}\n";
  private static final String FRAGMENT_RGB =
      "precision mediump float;\n"
          + "varying vec2 tc;\n"
          + "uniform sampler2D tex;\n"
          + "void main() {\n"
          + "  gl_FragColor = texture2D(tex, tc);\n"
          + "}\n";
  private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

  private Transformation2 transformation = new Transformation2();
  private final FloatBuffer vertices = floatBuffer(QUAD);
  private final FloatBuffer texCoords = floatBuffer(new float[8]);
  private int oesProgram;
  private int rgbProgram;

  /** Sets the transformation used by the next draws. */
  public synchronized void setTransformation(Transformation2 transformation) {
    this.transformation = transformation == null ? new Transformation2() : transformation.copy();
  }

  /** Frees the shader programs; must run on the GL thread that drew. */
  public synchronized void release() {
    if (oesProgram != 0) {
      GLES20.glDeleteProgram(oesProgram);
      oesProgram = 0;
    }
    if (rgbProgram != 0) {
      GLES20.glDeleteProgram(rgbProgram);
      rgbProgram = 0;
    }
  }

  /** Draws the texture of the given GL target into the viewport (x, y, width, height). */
  public synchronized void draw(int textureId, int target, int x, int y, int width, int height) {
    boolean oes = target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    int program = oes ? oesProgram : rgbProgram;
    if (program == 0) {
      program = buildProgram(VERTEX_SHADER, oes ? FRAGMENT_OES : FRAGMENT_RGB);
      if (oes) {
        oesProgram = program;
      } else {
        rgbProgram = program;
      }
    }
    fillTexCoords();
    GLES20.glViewport(x, y, width, height);
    GLES20.glUseProgram(program);
    int posLoc = GLES20.glGetAttribLocation(program, "in_pos");
    int tcLoc = GLES20.glGetAttribLocation(program, "in_tc");
    GLES20.glEnableVertexAttribArray(posLoc);
    GLES20.glVertexAttribPointer(posLoc, 2, GLES20.GL_FLOAT, false, 0, vertices);
    GLES20.glEnableVertexAttribArray(tcLoc);
    GLES20.glVertexAttribPointer(tcLoc, 2, GLES20.GL_FLOAT, false, 0, texCoords);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(target, textureId);
    GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "tex"), 0);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    GLES20.glDisableVertexAttribArray(posLoc);
    GLES20.glDisableVertexAttribArray(tcLoc);
    GLES20.glBindTexture(target, 0);
  }

  /**
   * Texture coordinates of the quad corners after crop, flip and rotation of the transformation.
   */
  private void fillTexCoords() {
    Transformation2 t = transformation.copy();
    if (t.getInputSize() != null && t.getOutputSize() != null
        && t.getInputSize().height != 0 && t.getOutputSize().height != 0) {
      t.applyCrop();
    }
    Transformation2.Rect2 crop = t.getCropRect();
    float unit = Transformation2.Rect2.UNIT_SCALE;
    float left = crop.getX() / unit;
    float bottom = crop.getY() / unit;
    float right = left + crop.getWidth() / unit;
    float top = bottom + crop.getHeight() / unit;
    int flip = t.getFlip();
    if (flip == Transformation2.FLIP_HORIZONTAL || flip == Transformation2.FLIP_BOTH) {
      float tmp = left;
      left = right;
      right = tmp;
    }
    if (flip == Transformation2.FLIP_VERTICAL || flip == Transformation2.FLIP_BOTH) {
      float tmp = bottom;
      bottom = top;
      top = tmp;
    }
    // corners in strip order: bottom-left, bottom-right, top-left, top-right
    float[][] corners = {{left, bottom}, {right, bottom}, {left, top}, {right, top}};
    int steps = ((t.getRotation() % 360) + 360) % 360 / 90;
    // rotating the picture by 90 degrees moves each corner's texture point one place round
    int[] ring = {0, 1, 3, 2};
    float[] out = new float[8];
    for (int i = 0; i < 4; i++) {
      int ringPos = indexOf(ring, i);
      float[] src = corners[ring[(ringPos + steps) % 4]];
      out[i * 2] = src[0];
      out[i * 2 + 1] = src[1];
    }
    texCoords.clear();
    texCoords.put(out).position(0);
  }

  private static int indexOf(int[] array, int value) {
    for (int i = 0; i < array.length; i++) {
      if (array[i] == value) {
        return i;
      }
    }
    return -1;
  }

  private static int buildProgram(String vertexSource, String fragmentSource) {
    int vertex = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
    int fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
    int program = GLES20.glCreateProgram();
    GLES20.glAttachShader(program, vertex);
    GLES20.glAttachShader(program, fragment);
    GLES20.glLinkProgram(program);
    int[] status = new int[1];
    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
    GLES20.glDeleteShader(vertex);
    GLES20.glDeleteShader(fragment);
    if (status[0] != GLES20.GL_TRUE) {
      String log = GLES20.glGetProgramInfoLog(program);
      GLES20.glDeleteProgram(program);
      throw new RuntimeException("Could not link program: " + log);
    }
    return program;
  }

  private static int compileShader(int type, String source) {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    int[] status = new int[1];
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
    if (status[0] != GLES20.GL_TRUE) {
      String log = GLES20.glGetShaderInfoLog(shader);
      GLES20.glDeleteShader(shader);
      throw new RuntimeException("Could not compile shader: " + log);
    }
    return shader;
  }

  private static FloatBuffer floatBuffer(float[] values) {
    FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    buffer.put(values).position(0);
    return buffer;
  }
}
