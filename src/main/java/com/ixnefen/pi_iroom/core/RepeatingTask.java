/*
 * Runs a wrapped task and, after each run, schedules itself again on the scheduler after
 * intervalMs until maxRuns runs have finished, keeping the shared pending set in step with its
 * current future. setFuture must get the first scheduled future before the first run, because run
 * removes that future from the set.
 */
package com.ixnefen.pi_iroom.core;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RepeatingTask implements Runnable {
    private int intervalMs;
    private int maxRuns;

    private final ScheduledExecutorService scheduler;
    private final Set<ScheduledFuture<?>> pending;
    private ScheduledFuture<?> future;
    private int runCount = 0;
    private final Runnable task;

    public RepeatingTask(ScheduledExecutorService scheduler,
                         Set<ScheduledFuture<?>> pending,
                         int intervalMs, int maxRuns, Runnable task) {
        this.scheduler = scheduler;
        this.pending = pending;
        this.task = task;
        this.intervalMs = intervalMs;
        this.maxRuns = maxRuns;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    @Override
    public void run() {
        task.run();
        runCount++;
        pending.remove(future);
        // With maxRuns of 3 the task runs three times; a maxRuns of zero or less still allows
        // exactly one run.
        if (runCount >= maxRuns) {
            return;
        }
        // With a null scheduler there is no rescheduling, so only one run happens.
        if (scheduler != null) {
            future = scheduler.schedule(this, intervalMs, TimeUnit.MILLISECONDS);
            pending.add(future);
        }
    }
}
