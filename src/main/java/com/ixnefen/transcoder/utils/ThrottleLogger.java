package com.ixnefen.transcoder.utils;

/**
 * Not thread-safe; callers must confine each instance to one thread or synchronize it themselves.
 */
public class ThrottleLogger {
  private final int mInterval;
  private int mOccurs;
  private long mLastLogTimeMillis;
  private long mThisLogTimeMillis;

  /**
   * ThrottleLog logs every N times.
   * Please pay attention to the mulithread environment, THIS CLASS IS NOT MULTITHREAD-SAFE.
   */
  public ThrottleLogger(int n) {
    mInterval = n;
    mOccurs = 0;
  }

  public String averageInterval() {
    return LogUtil.string(averageIntervalValue(), 2);
  }

  public float averageIntervalValue() {
    // Returns the rate in occurrences per second. For example, 30 occurrences over 2 s gives 15.
    return mInterval / secondsSinceLastLog();
  }

  /**
   * Whether it's time to log.
   *
   * @return true if this occurrence is nth
   */
  public boolean log() {
    mOccurs += 1;
    // The first call and every nth call after it are true, for example with n = 30, calls 1, 31,
    // 61. When n is 1, x % 1 is always 0, so this is never true.
    final boolean ok = mOccurs % mInterval == 1;
    if (ok) {
      // Only the last two log times are kept, so the interval covers the last n occurrences.
      mLastLogTimeMillis = mThisLogTimeMillis;
      mThisLogTimeMillis = System.currentTimeMillis();
    }
    return ok;
  }

  public long millisSinceLastLog() {
    return mThisLogTimeMillis - mLastLogTimeMillis;
  }

  public int occurs() {
    return mOccurs;
  }

  public void reset() {
    // The timestamps are kept, so the next interval still measures from the last log.
    mOccurs = 0;
  }

  public float secondsSinceLastLog() {
    return millisSinceLastLog() / 1e3f;
  }
}
