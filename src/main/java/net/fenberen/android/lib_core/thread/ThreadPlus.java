package net.fenberen.android.lib_core.thread;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

/**
 * A named background task run on a shared, growing thread pool.
 * <pre>
 *     new ThreadPlus(runnable, "name", true).start();
 *     ThreadPlus.submitRunnable(runnable);
 * </pre>
 * A low-priority task runs at background thread priority. An exception thrown by the task is
 * logged and does not end the pool thread.
 */
public class ThreadPlus {

    private static final AtomicInteger sCount = new AtomicInteger();

    /**
     * No core threads and a SynchronousQueue: a task takes an idle thread or starts a new one,
     * never waiting in a queue; idle threads end after 30 s.
     */
    private static final ExecutorService sExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            30L, TimeUnit.SECONDS, new SynchronousQueue<>(), r -> {
        Thread thread = new Thread(r, "ThreadPlus-" + sCount.incrementAndGet());
        // Daemon threads do not keep the process alive.
        thread.setDaemon(true);
        return thread;
    });

    private final Runnable mRunnable;
    private final String mName;
    private final boolean mLowPriority;

    public ThreadPlus(Runnable runnable, String name, boolean lowPriority) {
        mRunnable = runnable;
        mName = name;
        mLowPriority = lowPriority;
    }

    public void start() {
        sExecutor.execute(() -> run(mRunnable, mName, mLowPriority));
    }

    public static void submitRunnable(Runnable runnable) {
        sExecutor.execute(() -> run(runnable, null, true));
    }

    private static void run(Runnable runnable, String name, boolean lowPriority) {
        if (runnable == null) {
            return;
        }
        Thread thread = Thread.currentThread();
        // Pool threads are reused, so the old name is put back after the task and does not carry
        // into the next one.
        String oldName = thread.getName();
        if (name != null) {
            thread.setName(name);
        }
        try {
            // Set on every run because a reused thread keeps the last task's priority.
            Process.setThreadPriority(lowPriority ? Process.THREAD_PRIORITY_BACKGROUND
                    : Process.THREAD_PRIORITY_DEFAULT);
        } catch (Throwable ignored) {
            // not allowed to change priority: run at the current one
        }
        try {
            runnable.run();
        } catch (Throwable t) {
            Timber.e(t, "ThreadPlus task %s failed", name);
        } finally {
            thread.setName(oldName);
        }
    }
}
