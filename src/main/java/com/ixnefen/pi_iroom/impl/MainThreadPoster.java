/*
 * Schedules runnables onto the Android main thread through one shared Handler, and returns the
 * runnable itself as the token that cancel accepts.
 */
package com.ixnefen.pi_iroom.impl;

import android.os.Handler;
import android.os.Looper;

import com.ixnefen.pi_iroom.api.TaskScheduler;
import com.ixnefen.third_party.ThreadUtils;

public class MainThreadPoster implements TaskScheduler {
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  public MainThreadPoster() {
  }

  @Override
  public void post(final Runnable runnable) {
    // A call made on the main thread runs inline, so it executes before anything posted earlier
    // that is still waiting in the handler queue.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
    } else {
      mainHandler.post(runnable);
    }
  }

  @Override
  public void postAtFront(final Runnable runnable) {
    final String TAG = "";
    ThreadUtils.invokeAtFrontUninterruptibly(TAG, mainHandler,
        10000L, runnable);
  }

  @Override
  public Object postDelayed(final Runnable runnable, final long delayMs) {
    mainHandler.postDelayed(runnable, delayMs);
    // the runnable doubles as the token for cancel()
    return runnable;
  }

  @Override
  public void cancel(final Object token) {
    if (token instanceof Runnable) {
      mainHandler.removeCallbacks((Runnable) token);
    }
    // Handler treats a null token as a match for everything, so cancel(null) clears every pending
    // callback and message on the main handler.
    mainHandler.removeCallbacksAndMessages(token);
  }
}
