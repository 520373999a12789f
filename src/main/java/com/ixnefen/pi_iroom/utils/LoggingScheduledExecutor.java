/*
 * A scheduled thread pool that wraps the tasks it receives through execute, schedule(Runnable),
 * scheduleWithFixedDelay and submit(Callable). The wrapper catches any Throwable a task throws and
 * logs its stack trace. Once the pool is shut down, those four methods skip the task: execute does
 * nothing and the others return null, so callers must check for null.
 */
package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.api.Logger2;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoggingScheduledExecutor extends ScheduledThreadPoolExecutor {

  private static class LoggingRunnable implements Runnable {

    private final Runnable runnable;
    private final Logger2 logger;

    @Override
    public void run() {
      // Catching here matters for scheduleWithFixedDelay, because a task that throws would stop
      // all its later runs; with the catch, the task keeps repeating after a failure.
      try {
        runnable.run();
      } catch (Throwable e) {
        logger.warn("Executor", "execute error: " + StackTraces.toStackString(e));
      }
    }

    private LoggingRunnable(Runnable runnable, Logger2 logger) {
      this.runnable = runnable;
      this.logger = logger;
    }
  }

  private static class LoggingCallable<T> implements Callable<T> {

    private final Callable<T> callable;
    private final Logger2 logger;

    @Override
    public T call() {
      try {
        return callable.call();
      } catch (Throwable e) {
        logger.warn("Executor", "execute error: " + StackTraces.toStackString(e));
        // On failure the Future completes with null, so a caller cannot tell a failed task from
        // one that returned null.
        return null;
      }
    }

    private LoggingCallable(Callable<T> callable, Logger2 logger) {
      this.callable = callable;
      this.logger = logger;
    }
  }

  private final Logger2 logger;

  public LoggingScheduledExecutor(int corePoolSize, Logger2 logger) {
    super(corePoolSize);
    this.logger = logger;
  }

  @Override
  public void execute(Runnable command) {
    if (!isShutdown()) {
      super.execute(new LoggingRunnable(command, logger));
    }
  }

  @Override
  public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
    if (!isShutdown()) {
      return super.schedule(new LoggingRunnable(command, logger), delay, unit);
    }
    // Returns null, not a future, when the pool is shut down.
    return null;
  }

  @Override
  public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
    if (!isShutdown()) {
      return super.scheduleWithFixedDelay(new LoggingRunnable(command, logger), initialDelay, delay, unit);
    }
    return null;
  }

  @Override
  public <T> Future<T> submit(Callable<T> task) {
    if (!isShutdown()) {
      return super.submit(new LoggingCallable<>(task, logger));
    }
    return null;
  }
}
