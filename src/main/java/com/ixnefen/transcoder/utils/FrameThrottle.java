package com.ixnefen.transcoder.utils;

import com.ixnefen.transcoder.PSLog;

/**
 * Watches the gap between frames of one stream: tick() or reset() marks a frame, and a frame that
 * comes more than the interval after the previous one is logged as a stall. An interval of 0 or
 * less turns the check off.
 */
public class FrameThrottle {
  private static final String TAG = "FrameThrottle";

  private final int type;
  private final long intervalMs;
  private long lastFrameMs;
  private int stalls;

  public FrameThrottle(int type, long intervalMs) {
    this.type = type;
    this.intervalMs = intervalMs;
  }

  /**
   * Marks a frame; true when it came later than the interval after the previous one.
   */
  public synchronized boolean tick() {
    long now = System.currentTimeMillis();
    // A lastFrameMs of 0 means no frame yet, so the first tick never stalls. The gap is measured
    // on the wall clock. With an interval of 100, frames at 1000 and 1150 give a 150 ms stall.
    boolean stalled = intervalMs > 0 && lastFrameMs > 0 && now - lastFrameMs > intervalMs;
    if (stalled) {
      stalls++;
      PSLog.s(TAG, "type " + type + " frame gap " + (now - lastFrameMs) + " ms > " + intervalMs + " ms, stalls " + stalls);
    }
    lastFrameMs = now;
    return stalled;
  }

  /**
   * Marks a frame without checking the gap.
   */
  public synchronized void reset() {
    // Sets the reference time without counting a stall, for example after a deliberate pause.
    lastFrameMs = System.currentTimeMillis();
  }

  public synchronized int getStalls() {
    return stalls;
  }
}
