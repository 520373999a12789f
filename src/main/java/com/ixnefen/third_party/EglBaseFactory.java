package com.ixnefen.third_party;

/**
 * Creates the session's root EGL context: an EglBase14 with a 1x1 pbuffer surface, current on the
 * calling thread, whose context the sources and encoders share.
 */
public final class EglBaseFactory {
  private EglBaseFactory() {
  }

  /**
   * The pbuffer only gives the context something to be current on. It is never drawn to.
   */
  public static EglBase create() {
    EglBase14 eglBase = new EglBase14(null, EglBase.CONFIG_PLAIN);
    try {
      eglBase.createPbufferSurface(1, 1);
      eglBase.makeCurrent();
    } catch (RuntimeException e) {
      // Frees the display and context before rethrowing, so a failed create leaves nothing behind.
      eglBase.release();
      throw e;
    }
    return eglBase;
  }
}
