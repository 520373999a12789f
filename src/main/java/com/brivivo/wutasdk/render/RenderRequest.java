package com.brivivo.wutasdk.render;

/**
 * What the render loop is asked to do: DEFAULT keeps it rendering at a frame rate, RENDER renders
 * once as soon as possible (the code of a ready camera frame).
 */
public enum RenderRequest {
    /**
     * Handler message codes; they must stay different from the engine's tick code 1.
     */
    DEFAULT(4674),
    RENDER(4675);

    public final int what;

    RenderRequest(int what) {
        this.what = what;
    }
}
