package com.brivivo.wutasdk.render.message;

/**
 * One message of the render loop; what is its code (e.g. 4675: a camera frame is ready).
 */
public final class PreviewMessage {
    /**
     * The Handler code the frame was rendered for; 4674 and 4675 come from RenderRequest.
     */
    public final int what;

    public PreviewMessage(int what) {
        this.what = what;
    }

    @Override
    public String toString() {
        return "PreviewMessage{what=" + what + "}";
    }
}
