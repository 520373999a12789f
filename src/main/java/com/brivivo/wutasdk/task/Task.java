/*
 * Base unit of work for TaskQueue. execute does one slice of work within a time budget, isDone
 * tells the queue whether to run the task again, and cancel sets finished, which subclasses check
 * to stop early.
 */
package com.brivivo.wutasdk.task;

/**
 * 1, 耗时较短的，一次性执行完成
 * 2, 较长时间的，分多次执行，未结束时重新压入队列
 */
public abstract class Task {

    //是否已被取消
    public boolean finished;

    public Task() {
        finished = false;
    }

    //结果是否已经执行结束
    public boolean isDone() {
        return true;
    }

    public void cancel() {
        finished = true;
    }

    /**
     * 执行任务函数
     *
     * @param budgetMs 本次执行可消耗的时长（毫秒）
     */
    public void execute(final int budgetMs) {}
}
