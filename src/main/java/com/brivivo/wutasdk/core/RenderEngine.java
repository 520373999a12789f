package com.brivivo.wutasdk.core;

import com.brivivo.wutasdk.task.Task;

/**
 * Runs tasks on the render thread, one step per rendered frame, until each reports done.
 */
public interface RenderEngine {
    void addTask(Task task);

    void removeTask(Task task);
}
