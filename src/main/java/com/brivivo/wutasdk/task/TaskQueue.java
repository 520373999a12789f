/*
 * Runs one slice of one task per runNext call. A task that is not done goes back to the front, so
 * it keeps running on later calls ahead of every task behind it. add and remove match tasks with
 * equals and cancel each match, and all three methods hold the queue lock.
 */
package com.brivivo.wutasdk.task;

import logging.log.Logger2;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * TaskQueue每次只执行一个Task的一段，而不是一次执行完所有Task
 * Task 若还未结束，会重新压入 Queue 头部，等待下一次执行
 */
public final class TaskQueue {

    //Task队列
    private final Deque<Task> tasks;

    //任务最大可消耗时长
    private final int budget;

    public TaskQueue(int budget) {
        tasks = new ArrayDeque<>();

        this.budget = 5;
    }

    /**
     * 执行任务队列中的下一个任务
     */
    public final void runNext() {
        synchronized (this) {
            // Polling, executing and pushing back happen under one lock, so add and remove wait
            // until the current slice ends.
            Task next = tasks.poll();
            if(next != null) {
                next.execute(budget);
                //若Task未执行完，压回队列头部
                if(!next.isDone()) {
                    // push puts the task at the head; until isDone returns true, no task behind it
                    // runs.
                    tasks.push(next);
                }
            }
        }
    }

    //支持去重添加
    public final void add(Task task) {
        synchronized (this) {
            for(Iterator<Task> it = tasks.iterator(); it.hasNext();) {
                Task task2 = it.next();
                // The queued task's equals is called, so a class that equals any instance of
                // itself removes every earlier one.
                if(task2.equals(task)) {
                    it.remove();
                    task2.cancel();
                    Logger2.log("AddTask: Remove Task: " + task2);
                }
            }
            // The new task goes to the tail, after every task still queued.
            tasks.add(task);
        }

    }

    public final void remove(Task task) {
        synchronized (this) {
            for(Iterator<Task> it = tasks.iterator(); it.hasNext();) {
                Task task2 = it.next();
                if(task2.equals(task)) {
                    it.remove();
                    task2.cancel();
                    Logger2.log("Remove Task: " + task2);
                }
            }
        }
    }
}
