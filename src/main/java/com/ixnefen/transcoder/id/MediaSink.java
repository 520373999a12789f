package com.ixnefen.transcoder.id;

/**
 * Hands out the encoder ids (eid) of the encoder configs, one new id per call.
 */
public final class MediaSink {
  private static int eidSeed;

  private MediaSink() {
  }

  /**
   * The first id is 1. Ids never repeat within a process until the int wraps.
   */
  public static synchronized int release2() {
    eidSeed += 1;
    return eidSeed;
  }
}
