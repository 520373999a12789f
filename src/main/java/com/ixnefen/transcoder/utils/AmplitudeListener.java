package com.ixnefen.transcoder.utils;

import android.os.SystemClock;

/**
 * The session clock shared by the capture, encoders and sinks: milliseconds of the monotonic
 * clock (SystemClock.elapsedRealtime). Callers turn its ticks into 100 ns units by multiplying by
 * 10000. It also carries the option bits (given at creation) that the native audio capture is
 * created with.
 */
public class AmplitudeListener implements AudioOptions {
  private final int options;

  public AmplitudeListener(int options) {
    this.options = options;
  }

  @Override
  public int getValue() {
    return options;
  }

  public long currentTimeMs() {
    return SystemClock.elapsedRealtime();
  }

  /**
   * The same clock as currentTicks, in milliseconds.
   */
  public long getCurrentTimeNs() {
    return currentTicks();
  }

  /**
   * Milliseconds since boot, including deep sleep. Multiplying by 10000 gives 100 ns units; for
   * example, 5 ms gives 50000.
   */
  public long currentTicks() {
    return SystemClock.elapsedRealtime();
  }
}
