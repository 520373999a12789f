package com.brivivo.wutasdk.view;

/**
 * A view the SDK draws its processed preview into.
 */
public interface WTDisplayView {
    /** The Surface or SurfaceTexture to draw into, or null while the view has none. */
    Object getDisplaySurface();

    /**
     * 0 while the view has no surface.
     */
    int getDisplayWidth();

    int getDisplayHeight();

    /** Called with the view itself whenever its surface appears, changes size or goes away. */
    void setOnDisplayChangedListener(OnDisplayChangedListener listener);

    interface OnDisplayChangedListener {
        /**
         * The view passed in is the one that changed, so a listener can ignore views it no longer
         * follows.
         */
        void onDisplayChanged(WTDisplayView view);
    }
}
