package com.ixnefen.third_party;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Thread helpers of the media SDK (after WebRTC's ThreadUtils): waiting without giving up on an
 * interrupt, and running a task on another thread ahead of its queue while the caller waits.
 * An interrupt met while waiting is restored on the calling thread afterwards.
 */
public final class ThreadUtils {
  private ThreadUtils() {
  }

  /**
   * Waits up to timeoutMs for the latch; true when it reached zero in time.
   */
  public static boolean awaitUninterruptibly(CountDownLatch latch, long timeoutMs) {
    // The deadline is fixed once, so repeated interrupts do not stretch the total wait.
    long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
    boolean interrupted = false;
    boolean done = false;
    while (true) {
      long remaining = deadline - System.nanoTime();
      // At the deadline, a latch that has already reached zero still counts as done.
      if (remaining <= 0) {
        done = latch.getCount() == 0;
        break;
      }
      try {
        done = latch.await(remaining, TimeUnit.NANOSECONDS);
        break;
      } catch (InterruptedException e) {
        interrupted = true;
      }
    }
    if (interrupted) {
      // Restores the interrupt that the wait swallowed.
      Thread.currentThread().interrupt();
    }
    return done;
  }

  /**
   * Waits up to timeoutMs for the thread to end; true when it has ended.
   */
  public static boolean joinUninterruptibly(Thread thread, long timeoutMs) {
    // Returns when the thread ends or the deadline passes. A timeout of 0 or less only checks
    // isAlive.
    long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
    boolean interrupted = false;
    while (thread.isAlive()) {
      long remaining = deadline - System.nanoTime();
      if (remaining <= 0) {
        break;
      }
      try {
        TimeUnit.NANOSECONDS.timedJoin(thread, remaining);
      } catch (InterruptedException e) {
        interrupted = true;
      }
    }
    if (interrupted) {
      Thread.currentThread().interrupt();
    }
    return !thread.isAlive();
  }

  /**
   * Runs the task on the handler's thread, ahead of the tasks already queued there, and waits up
   * to timeoutMs for it. On the handler's own thread it runs at once. Returns false when the task
   * did not finish in time (it may still run later); an exception or error of the task is thrown
   * here, on the calling thread.
   */
  public static boolean invokeAtFrontUninterruptibly(String tag, Handler handler, long timeoutMs, final Runnable task) {
    // Runs inline on the handler's own thread; waiting there for its own queue would block until
    // the timeout.
    if (handler.getLooper() == Looper.myLooper()) {
      task.run();
      return true;
    }
    final CountDownLatch done = new CountDownLatch(1);
    final Throwable[] error = new Throwable[1];
    // postAtFrontOfQueue returns false when the looper is quitting. The task then never runs and
    // false is returned.
    boolean posted = handler.postAtFrontOfQueue(new Runnable() {
      @Override
      public void run() {
        try {
          task.run();
        } catch (RuntimeException | Error e) {
          error[0] = e;
        } finally {
          done.countDown();
        }
      }
    });
    if (!posted) {
      return false;
    }
    boolean finished = awaitUninterruptibly(done, timeoutMs);
    // An Error is rethrown as it is; a RuntimeException is wrapped, with the tag in the message.
    if (error[0] instanceof Error) {
      throw (Error) error[0];
    }
    if (error[0] != null) {
      throw new RuntimeException(tag + ": " + error[0].getMessage(), error[0]);
    }
    return finished;
  }

  /**
   * Runs the callable on the executor and waits up to timeoutMs for its result; null when it did
   * not finish in time or failed.
   */
  public static <V> V invokeAtFrontUninterruptibly(String tag, ExecutorService executor, long timeoutMs, Callable<V> callable) {
    // Submitted to the executor's queue the usual way, not ahead of it.
    Future<V> future = executor.submit(callable);
    boolean interrupted = false;
    long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
    try {
      while (true) {
        long remaining = deadline - System.nanoTime();
        if (remaining <= 0) {
          // cancel(false) does not interrupt a callable that is already running.
          future.cancel(false);
          return null;
        }
        try {
          return future.get(remaining, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
          interrupted = true;
        } catch (ExecutionException e) {
          // A failure of the callable is thrown here as a RuntimeException with the tag; it does
          // not return null.
          throw new RuntimeException(tag + ": " + e.getCause(), e.getCause());
        } catch (TimeoutException e) {
          future.cancel(false);
          return null;
        }
      }
    } finally {
      if (interrupted) {
        Thread.currentThread().interrupt();
      }
    }
  }
}
