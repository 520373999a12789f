package com.ixnefen.third_party;

import android.view.Surface;

/**
 * An EGL display, context and surface (after WebRTC's EglBase). The context can be shared with
 * other EglBase instances through getEglBaseContext().
 */
public abstract class EglBase {

  /** Lock taken around drawing and buffer swaps by every EGL user. */
  public static final Object lock = new Object();

  public static final int EGL_OPENGL_ES2_BIT = 4;
  public static final int EGL_RECORDABLE_ANDROID = 0x3142;

  /** RGB config without alpha, for off-screen (pbuffer) surfaces. */
  public static final int[] CONFIG_PLAIN = {
      android.opengl.EGL14.EGL_RED_SIZE, 8,
      android.opengl.EGL14.EGL_GREEN_SIZE, 8,
      android.opengl.EGL14.EGL_BLUE_SIZE, 8,
      android.opengl.EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
      android.opengl.EGL14.EGL_NONE
  };

  /** RGB config that a MediaCodec input surface can record from. */
  public static final int[] CONFIG_RECORDABLE = {
      android.opengl.EGL14.EGL_RED_SIZE, 8,
      android.opengl.EGL14.EGL_GREEN_SIZE, 8,
      android.opengl.EGL14.EGL_BLUE_SIZE, 8,
      android.opengl.EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
      EGL_RECORDABLE_ANDROID, 1,
      android.opengl.EGL14.EGL_NONE
  };

  /** A handle on an EGL context that new EglBase instances can share. */
  public interface Context {
  }

  public abstract void createSurface(Surface surface);

  public abstract void createPbufferSurface(int width, int height);

  public abstract Context getEglBaseContext();

  public abstract boolean hasSurface();

  public abstract void makeCurrent();

  public abstract void swapBuffers(long presentationTimeNs);

  public abstract void releaseSurface();

  public abstract void release();
}
