package com.brivivo.wutasdk.render;

/**
 * GL work run with a target surface current, before the renderer draws the target texture to it;
 * returning false skips the draw.
 */
public abstract class RenderTask {
    /**
     * Runs on the render thread inside GlRenderer.render; returning true lets the target be drawn.
     */
    public abstract boolean execute();
}
