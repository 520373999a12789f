package lib.camera.core;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Opens and closes one device camera (android.hardware.Camera) on its own thread and reports the
 * result to a CameraCallback. The front camera is used when the device has one, unless the back
 * camera is asked for.
 */
public class CameraController {

    private final HandlerThread thread;
    private final Handler handler;
    /**
     * Read on the camera thread, so a callback set after openCamera is posted may still miss that
     * open.
     */
    private CameraCallback callback;
    private Camera camera;
    /**
     * -1 means no camera is open; set together with camera.
     */
    private int cameraId = -1;
    private boolean front;
    /**
     * Volatile because isFlashOn reads it from the caller's thread while the camera thread writes
     * it.
     */
    private volatile boolean flashOn;

    public CameraController() {
        this(true);
    }

    public CameraController(boolean preferFront) {
        this.front = preferFront;
        // One camera thread per controller; all open, close, switch and torch work is posted to
        // it, so those steps never overlap.
        thread = new HandlerThread("camera-controller");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void setCameraCallback(CameraCallback callback) {
        this.callback = callback;
    }

    public boolean isFrontCamera() {
        return front;
    }

    /** Switches between front and back camera; an open camera is reopened on the other side. */
    public void switchCamera() {
        handler.post(() -> {
            // Only a camera that was open gets reopened; a closed controller just changes the side
            // it will use next time.
            boolean wasOpen = camera != null;
            closeOnThread();
            front = !front;
            if (wasOpen) openOnThread();
        });
    }

    /** Whether the torch was last switched on through toggleFlash. */
    public boolean isFlashOn() {
        return flashOn;
    }

    /** Switches the torch of the open camera on or off; a camera without torch mode keeps its setting. */
    public void toggleFlash() {
        handler.post(() -> {
            if (camera == null) return;
            boolean on = !flashOn;
            try {
                Camera.Parameters params = camera.getParameters();
                String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
                // A camera without a flash unit reports null supported modes, so the check must
                // come before contains.
                if (params.getSupportedFlashModes() == null || !params.getSupportedFlashModes().contains(mode)) return;
                params.setFlashMode(mode);
                camera.setParameters(params);
                // Set only after setParameters returned, so a rejected mode leaves the recorded
                // state unchanged.
                flashOn = on;
            } catch (RuntimeException ignored) {
            }
        });
    }

    public void openCamera() {
        handler.post(this::openOnThread);
    }

    public void closeCamera() {
        handler.post(this::closeOnThread);
    }

    /** Closes the camera and ends the camera thread; the controller can't be used afterwards. */
    public void release() {
        handler.post(() -> {
            closeOnThread();
            // Runs after closeOnThread in the same task, so the camera is released before the
            // looper stops; later posts are not run.
            thread.quitSafely();
        });
    }

    private void openOnThread() {
        if (camera != null) return;
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = findCamera(wanted);
        // Falls back to the other side, but front is not changed, so isFrontCamera still names the
        // side that was asked for.
        if (id < 0) id = findCamera(front ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        try {
            if (id < 0) throw new RuntimeException("no camera");
            camera = Camera.open(id);
            cameraId = id;
        } catch (RuntimeException e) {
            camera = null;
            cameraId = -1;
            if (callback != null) callback.onCameraOpenFailed(front);
            return;
        }
        if (callback != null) callback.onCameraOpened(camera, cameraId);
    }

    private void closeOnThread() {
        if (camera == null) return;
        try {
            // stopPreview throws if no preview was running; that is ignored so release still
            // happens.
            camera.stopPreview();
        } catch (RuntimeException ignored) {
        }
        camera.release();
        camera = null;
        cameraId = -1;
        // The torch goes out with the released camera, so the flag is cleared to match.
        flashOn = false;
        if (callback != null) callback.onCameraClosed(front);
    }

    /**
     * Returns the first camera id with that facing, or -1 if none; one CameraInfo is reused for
     * every id.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return i;
        }
        return -1;
    }
}
