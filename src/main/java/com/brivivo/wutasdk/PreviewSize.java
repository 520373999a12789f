package com.brivivo.wutasdk;

import com.brivivo.wutasdk.frame.CameraPreview;

/**
 * The size of the camera input, upright, as configured on the camera pipeline.
 */
final class PreviewSize {
    private PreviewSize() {
    }

    /**
     * Read from CameraPreview.instance on every call, so a reconfigured camera shows up at once.
     */
    static int getPortraitWidth() {
        return CameraPreview.instance.getPortraitWidth();
    }

    static int getPortraitHeight() {
        return CameraPreview.instance.getPortraitHeight();
    }
}
