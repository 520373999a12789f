/*
 * Wraps tasks passed to execute, schedule, scheduleWithFixedDelay and submit(Callable) so that a
 * throwable is logged as an error instead of escaping. Once the executor is shut down, these
 * methods drop the task. The ones that return a future then return null, so callers must handle a
 * null result.
 */
package com.ixnefen.transcoder.utils;

import com.ixnefen.transcoder.PSLog;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A ScheduledThreadPoolExecutor that catches anything thrown by its tasks and logs it as an
 * error instead of letting it propagate. Tasks handed in after shutdown are ignored.
 */
public class SafeScheduledExecutor extends ScheduledThreadPoolExecutor {
  public SafeScheduledExecutor(int corePoolSize) {
    super(corePoolSize);
  }

  public SafeScheduledExecutor(int corePoolSize,
                               ThreadFactory threadFactory) {
    super(corePoolSize, threadFactory);
  }

  public SafeScheduledExecutor(int corePoolSize,
                               RejectedExecutionHandler handler) {
    super(corePoolSize, handler);
  }

  public SafeScheduledExecutor(int corePoolSize,
                               ThreadFactory threadFactory,
                               RejectedExecutionHandler handler) {
    super(corePoolSize, threadFactory, handler);
  }

  @Override
  public void execute(Runnable command) {
    // Once shut down, the command is dropped without any error and the rejection handler is not
    // invoked.
    if (!isShutdown()) {
      super.execute(new SafeRunnable(command));
    }
  }

  @SuppressWarnings("UnusedReturnValue")
  @Override
  public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
    if (!isShutdown()) {
      // The returned future wraps the SafeRunnable, so it completes normally even if the command
      // throws.
      return super.schedule(new SafeRunnable(command), delay, unit);
    }
    return null;
  }

  @SuppressWarnings("UnusedReturnValue")
  @Override
  public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command,
                                                   long initialDelay,
                                                   long delay,
                                                   TimeUnit unit) {

    if (!isShutdown()) {
      // Catching inside the wrapper matters here: a periodic task that throws would stop being
      // rescheduled, but the wrapped one keeps running.
      return super.scheduleWithFixedDelay(new SafeRunnable(command),
          initialDelay,
          delay,
          unit);
    }

    return null;
  }

  @Override
  public <T> Future<T> submit(Callable<T> task) {
    if (!isShutdown()) {
      // A failing callable completes with a null result instead of making get throw
      // ExecutionException.
      return super.submit(new SafeCallable<>(task));
    }
    return null;
  }

  private static class SafeCallable<T> implements Callable<T> {
    private final Callable<T> delegate;

    private SafeCallable(Callable<T> delegate) {
      this.delegate = delegate;
    }

    @Override
    public T call() {
      try {
        return delegate.call();
      } catch (Throwable e) {
        PSLog.e("Executor", "execute error: " +
            ExceptionUtils.getStackTrace(e));
        // Callers cannot tell a failure from a callable that legitimately returned null.
        return null;
      }
    }
  }

  private static class SafeRunnable implements Runnable {
    private final Runnable delegate;

    private SafeRunnable(Runnable delegate) {
      this.delegate = delegate;
    }

    @Override
    public void run() {
      try {
        delegate.run();
      } catch (Throwable e) {
        PSLog.e("Executor", "execute error: " +
            ExceptionUtils.getStackTrace(e));
      }
    }
  }
}
