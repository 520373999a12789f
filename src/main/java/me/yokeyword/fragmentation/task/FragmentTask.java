/*
 * Base unit of work for TaskQueue: a type code that decides how the queue treats the task, the
 * FragmentManager it acts on, and execute for the work itself.
 */
package me.yokeyword.fragmentation.task;

import androidx.fragment.app.FragmentManager;

public abstract class FragmentTask {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ADD = 1;

    public static final int TYPE_ADD_RESULT = 3;
    public static final int TYPE_POP = 4;
    public int type = TYPE_NONE;

    /**
     * Milliseconds the queue keeps this task at its head after execute; ADD tasks get it
     * recomputed when they run.
     */
    public long delay = 0;
    public FragmentManager fragment;

    public abstract void execute();

    public FragmentTask() {
    }

    public FragmentTask(int type) {
        this.type = type;
    }

    public FragmentTask(int type, FragmentManager fragment) {
        this(type);
        this.fragment = fragment;
    }
}
