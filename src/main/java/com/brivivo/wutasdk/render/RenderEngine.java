package com.brivivo.wutasdk.render;

import com.brivivo.wutasdk.task.Task;
import com.brivivo.wutasdk.view.WTDisplayView;

/**
 * The SDK's render loop: a thread with the GL context, where camera frames are run through the
 * pipeline, tasks are stepped and the outputs are drawn.
 */
public interface RenderEngine extends com.brivivo.wutasdk.core.RenderEngine {
    GlContext getGlContext();

    GlRenderer getGlRenderer();

    /**
     * Until the loop is started, post, submit and request have no effect on rendering.
     */
    void start();

    void pause();

    void resume();

    void destroy();

    /** Queues a task, run one step per frame on the render thread. */
    void submit(Task task);

    /** Asks for a render as soon as possible. */
    void submit(RenderRequest request);

    /** Posts a message with the given code; clearPrevious drops the same code still queued. */
    void post(int what, boolean clearPrevious);

    /** Keeps rendering at fps frames per second (DEFAULT) until paused. */
    void request(RenderRequest request, int fps);

    /**
     * Follows the view's surface changes; null stops following.
     */
    void setDisplayView(WTDisplayView view);
}
