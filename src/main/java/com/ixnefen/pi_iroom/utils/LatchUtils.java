/*
 * Waits on a CountDownLatch for up to a total timeout, even when the waiting thread is
 * interrupted.
 */
package com.ixnefen.pi_iroom.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LatchUtils {
  /**
   *  return true - if got signal before timeout
   */
  public static boolean awaitLatch(CountDownLatch latch, long timeoutMS) {
    // The remaining wait is worked out again from elapsed nanoTime after each interrupt, so
    // interrupts never stretch the total. For example, with 1000 ms and an interrupt at 300 ms,
    // the next await gets 700 ms.
    long leftTimeout = timeoutMS;
    long startTime = System.nanoTime();
    boolean result = false;
    boolean interruped = false;
    while(true) {
      try {
        result = latch.await(leftTimeout, TimeUnit.MILLISECONDS);
        break;
      } catch (InterruptedException e) {
        interruped = true;
      }
      long passedTime = System.nanoTime() - startTime;
      long passedTimeMS = TimeUnit.NANOSECONDS.toMillis(passedTime);
      leftTimeout = timeoutMS - passedTimeMS;
      if(leftTimeout <= 0) {
        result = false;
        break;
      }
    }
    // The interrupt was swallowed during the loop, so the flag is set again here to let the caller
    // still see it.
    if(interruped) {
      Thread.currentThread().interrupt();
    }
    return result;
  }
}
