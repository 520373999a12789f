package lib.camera.core;

import android.hardware.Camera;

/**
 * Camera state reported by CameraController. Callbacks arrive on the controller's camera thread.
 */
public interface CameraCallback {

    /**
     * camera is the opened instance; the controller still owns it and releases it on close.
     */
    void onCameraOpened(Camera camera, int cameraId);

    void onCameraOpenFailed(boolean isFrontCamera);

    void onCameraClosed(boolean isFrontCamera);
}
