package com.ixnefen.transcoder.utils;

import android.opengl.EGLContext;

/**
 * The EGL context an external video input renders in, with the size of its frames.
 */
public class EglContextInfo {
  public final EGLContext eglContext;
  public final int width;
  public final int height;

  /**
   * Values are stored as given; nothing here checks the context or the size.
   */
  public EglContextInfo(EGLContext eglContext, int width, int height) {
    this.eglContext = eglContext;
    this.width = width;
    this.height = height;
  }

  @Override
  public String toString() {
    return "EglContextInfo{" + width + "x" + height + ", eglContext=" + eglContext + "}";
  }
}
