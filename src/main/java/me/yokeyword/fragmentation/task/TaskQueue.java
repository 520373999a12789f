/*
 * Serializes fragment tasks so each one starts only after the previous one's delay has passed.
 * submit either runs a POP at once or posts the task to the handler, where enqueue appends it. The
 * head stays in the queue while it runs and waits, and a delayed runnable then polls it and starts
 * the next, so a non-empty queue means a task is active. An ADD_RESULT that arrives while an ADD
 * heads the queue is dropped.
 */
package me.yokeyword.fragmentation.task;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.Queue;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportHelper;

/**
 * FragmentTask queue, tasks are run one after another on the handler.
 */
public class TaskQueue {
    private Queue<FragmentTask> queue = new LinkedList<>();
    private Handler handler;

    public TaskQueue(Handler handler) {
        this.handler = handler;
    }

    public void submit(final FragmentTask task) {
        if (shouldWait(task)) return;

        if (task.type == FragmentTask.TYPE_POP
                && queue.isEmpty()
                && Thread.currentThread() == Looper.getMainLooper().getThread()
        ) {//主线程下, 如果队列没有任务, 则立刻执行
            task.execute();
        } else {//否则, 进入队列
            handler.post(new Runnable() {
                @Override
                public void run() {
                    enqueue(task);
                }
            });
        }
    }

    private boolean shouldWait(FragmentTask task) {
        //队首是 add 任务时, 丢弃 add-result 任务
        if (task.type == FragmentTask.TYPE_ADD_RESULT) {
            FragmentTask next = queue.peek();
            if (next != null && next.type == FragmentTask.TYPE_ADD) {
                return true;
            }
        }
        return false;
    }

    private void enqueue(FragmentTask task) {
        queue.add(task);
        // Size 1 means nothing was running, so the new task is started here; otherwise the pending
        // delayed runnable will reach it.
        if (queue.size() == 1) {
            runNext();
        }
    }

    private void runNext() {
        if (queue.isEmpty()) return;
        FragmentTask task = queue.peek();
        task.execute();
        scheduleNext(task);
    }

    private void scheduleNext(final FragmentTask task) {
        // ADD tasks wait for the exit animation of the current top fragment, or 300 ms when there
        // is none.
        if (task.type == FragmentTask.TYPE_ADD) {
            ISupportFragment delegate = SupportHelper.getTopFragment(task.fragment);
            task.delay = delegate == null ? 300 : delegate.getSupportDelegate().getExitAnimDuration();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queue.poll();
                runNext();
            }
        }, task.delay);
    }
}
