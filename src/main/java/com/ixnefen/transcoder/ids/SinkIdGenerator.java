package com.ixnefen.transcoder.ids;

/**
 * Ids of the sinks added through the legacy addSink API, counted from 1; the generated stream and
 * record sink ids of MediaSink start far above them.
 */
public final class SinkIdGenerator {
  private static int seed;

  private SinkIdGenerator() {
  }

  /**
   * Synchronized so that concurrent callers never get the same id. The first id is 1.
   */
  public static synchronized int nextSinkId() {
    seed += 1;
    return seed;
  }
}
