package com.brivivo.wutasdk.render;

import com.brivivo.wutasdk.render.message.PreviewMessage;

/**
 * The owner of a render engine, called on the render thread around each rendered frame.
 */
public interface FrameListener {
    void onFrameBegin(PreviewMessage message);

    /** Renders the pending frame if there is one; true when it did. */
    boolean isRenderable(PreviewMessage message);

    /** Called instead of rendering when no frame was ready. */
    void onFrameReset(PreviewMessage message);

    void onFrameEnd(RenderEngine engine);

    /** Lets the pipeline draw into a display surface of the given size. */
    void bindSurface(Object nativeWindow, int width, int height);

    void release();
}
