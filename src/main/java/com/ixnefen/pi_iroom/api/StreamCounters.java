/*
 * Value returned by PushSession.getParams, exposing cache size, retry count and timeout in
 * milliseconds as public final fields.
 */
package com.ixnefen.pi_iroom.api;

public class StreamCounters {
  public final int timeoutMs;
  public final int retryCount;
  public final int cacheSize;

  public StreamCounters(
      int playTargetListSize,
      int cacheSize,
      int retryCount,
      int timeoutMs,
      double recentRetry,
      int pushQue) {
    this.cacheSize = cacheSize;
    this.retryCount = retryCount;
    this.timeoutMs = timeoutMs;
  }
}
