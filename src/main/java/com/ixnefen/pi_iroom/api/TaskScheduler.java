/*
 * Task queue contract: post, post at front, or post delayed with a cancellable handle.
 */
package com.ixnefen.pi_iroom.api;

public interface TaskScheduler {
  Object postDelayed(Runnable runnable, long ms);

  void cancel(Object handle);

  void post(Runnable runnable);

  void postAtFront(Runnable runnable);
}
