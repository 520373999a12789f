/*
 * Wraps an android.hardware.Camera that is opened, configured and closed on a dedicated handler
 * thread. start() posts an open-and-configure task and blocks the caller until that task has
 * chosen the preview size, then returns it; stop() likewise blocks until the camera is released.
 * Flash, exposure, focus and zoom changes are posted as CameraTask runnables that run while
 * holding this object's monitor, so they are serialized with the synchronized getters and with
 * startPreview(). Errors inside tasks are reported through Transcoder.onError with code 1001
 * instead of being thrown. startPreview() only does anything once start() has opened the camera.
 */
package com.ixnefen.transcoder.camera;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;

import com.ixnefen.third_party.ThreadUtils;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.functions.Action0;
import com.ixnefen.transcoder.utils.DeviceUtil;
import com.ixnefen.transcoder.utils.FrameSize;
import com.ixnefen.transcoder.utils.LogUtil;
import com.ixnefen.transcoder.utils.ThreadedHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@TargetApi(16)
public class Camera1Producer {

    private static final String TAG = "Camera1Producer";
    /**
     * Set by the start task to the size findOptimalSize chose, and read back by the caller once
     * the latch is released.
     */
    int previewWidth;
    int previewHeight;
    int requestedWidth;
    int requestedHeight;
    /**
     * A value of 1 selects the front camera and any other value the back camera; setFlashEnabled
     * acts only when this is 0.
     */
    int cameraFacing;
    /**
     * Written on the camera thread and read from caller threads through isOpened(), which is why
     * it is volatile.
     */
    volatile Camera camera;
    CameraOpenListener openListener;
    private final ThreadedHandler handler;
    /**
     * Expected to be one of the Surface.ROTATION_* constants; getDisplayOrientation converts it to
     * degrees.
     */
    private final int deviceRotation;

    public Camera1Producer(int rotation, int width, int height, int facing) {
        deviceRotation = rotation;
        handler = ThreadedHandler.create("CameraThread");
        cameraFacing = facing;
        requestedWidth = width;
        requestedHeight = height;
        PSLog.s(TAG, "new Camera1Producer");
    }

    /**
     * The returned facing constant is passed directly as the camera id to Camera.open and
     * Camera.getCameraInfo.
     */
    final int getCameraIndex() {
        return cameraFacing == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Combines the sensor orientation with the device rotation. Example: a back camera with
     * orientation 90 at ROTATION_0 gives (90 - 0 + 360) % 360 = 90. A front camera with
     * orientation 270 at ROTATION_90 gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0. An
     * unrecognized rotation value leaves degrees at 0.
     */
    final int getDisplayOrientation() {
        int degrees = 0;
        switch (deviceRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int orientation = getCameraOrientation();
        int result;
        if (cameraFacing == 1) {
            result = (orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (orientation - degrees + 360) % 360;
        }
        return result;
    }

    final boolean isOpened() {
        return camera != null;
    }

    /**
     * Converts the driver's preview sizes into FrameSize objects. The camera must already be open;
     * it is called from findOptimalSize inside the start task.
     */
    private synchronized List<FrameSize> getSupportedSizes() throws RuntimeException {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        List<FrameSize> result = new ArrayList<>();
        for (int i = 0, size = sizes.size(); i < size; i++) {
            Camera.Size s = sizes.get(i);
            result.add(new FrameSize(s.width, s.height));
        }
        return result;
    }

    /**
     * This getter and the other min/max exposure getters return 0 while the camera is closed, so
     * callers cannot tell "closed" from a zero value.
     */
    public synchronized float getExposureCompensationStep2() {
        if (isOpened()) {
            return camera.getParameters().getExposureCompensationStep();
        }
        return 0;
    }

    /**
     * Reads the sensor orientation in degrees from CameraInfo for the current facing; the camera
     * does not need to be open.
     */
    public int getCameraOrientation() {
        Camera.CameraInfo cameraInfo = getCameraInfoById(getCameraIndex());
        return cameraInfo.orientation;
    }

    public FrameSize start() {
        PSLog.s(TAG, "start");
        // Released only by the open task, so the caller learns both that the camera is open and
        // that previewWidth and previewHeight are set.
        final CountDownLatch firstPreview = new CountDownLatch(1);
        handler.post(new CameraTask() {
            @Override
            public void execute() throws Exception {
                PSLog.s(TAG, "open camera " + LogUtil.cameraFace(cameraFacing));
                camera = Camera.open(getCameraIndex());
                Camera.Parameters params = camera.getParameters();
                List<String> supportedFocusModes = params.getSupportedFocusModes();
                // Continuous video focus is enabled only when the driver lists it; otherwise the
                // default focus mode is kept.
                if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                params.setPreviewFormat(ImageFormat.NV21);
                // Uses requestedWidth and requestedHeight as they are when the task runs, so
                // setRequestedConfig affects the next start().
                FrameSize optSize = findOptimalSize(requestedWidth, requestedHeight);
                PSLog.s(TAG, "findOptSize result " + optSize.getWidth() + "*" + optSize.getHeight());
                params.setPreviewSize(optSize.getWidth(), optSize.getHeight());
                previewWidth = optSize.getWidth();
                previewHeight = optSize.getHeight();

                applyMiuiFpsRange(params);

                // Parameters are committed before the display orientation is set, and before the
                // listener sees the camera.
                camera.setParameters(params);
                int degree = getDisplayOrientation();
                PSLog.s(TAG, "getRotationDegree " + degree);
                camera.setDisplayOrientation(degree);

                // Runs on the camera thread while this object's monitor is held, so the listener
                // must not block waiting on another thread that needs this producer.
                if (openListener != null) {
                    openListener.onCameraOpened(camera, getCameraIndex(), previewWidth, previewHeight);
                }

                // Reached only if every step above succeeded. If any step throws, CameraTask
                // reports the error and the latch is never released, so the caller waits out the
                // full timeout and gets null.
                firstPreview.countDown();
            }
        });

        // Blocks the calling thread for at most the 8000 timeout; an interruption does not end the
        // wait early.
        boolean firstPreviewed = ThreadUtils.awaitUninterruptibly(firstPreview, 8000);
        if (!firstPreviewed) {
            PSLog.e(TAG, "start FrameProducer timeout");
            Transcoder.onError(new RuntimeException("start FrameProducer timeout"), 1001);
            return null;
        }

        // The latch countdown makes the preview size written on the camera thread visible here.
        return new FrameSize(previewWidth, previewHeight);
    }

    /**
     * Only quits the camera thread and does not release the Camera; that is done by stop(), whose
     * task must run on this thread, so stop() should come first.
     */
    public void release() {
        handler.quit();
    }

    public Camera.CameraInfo getCameraInfo() {
        return getCameraInfoById(getCameraIndex());
    }

    int getPreviewFormat2() {
        if (camera != null) {
            return camera.getParameters().getPreviewFormat();
        }
        return 0;
    }

    public synchronized int getMinExposureCompensation2() {
        if (isOpened()) {
            return camera.getParameters().getMinExposureCompensation();
        }
        return 0;
    }

    /**
     * Posting is asynchronous. A failure while setting the torch is reported by CameraTask and is
     * not thrown back to the caller.
     */
    private void applyFlash(final boolean on) throws RuntimeException {
        handler.post(new CameraTask() {
            @Override
            public void execute() throws Exception {
                // The camera may have been closed between posting this task and running it.
                if (!Camera1Producer.this.isOpened()) {
                    return;
                }
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
            }
        });
    }

    /**
     * Returns true without doing anything for a non-back camera or a closed camera. Otherwise it
     * returns true as soon as the change is queued, not when it has been applied.
     */
    public boolean setFlashEnabled(boolean on) {
        if (cameraFacing != 0) {
            return true;
        }
        if (!isOpened()) {
            return true;
        }
        try {
            applyFlash(on);
            return true;
        } catch (CameraException | SecurityException e) {
            Transcoder.onError(e, 1001);
            return false;
        } catch (RuntimeException e) {
            Transcoder.onError(e, 1001);
            return false;
        }
    }

    /**
     * Clamps the value to the driver's range, for example a request of 20 with a range of -12..12
     * sets 12. A range of 0..0 is how Camera.Parameters reports that exposure compensation is
     * unsupported.
     */
    public void setExposure(final int exposure) {
        handler.post(new CameraTask() {
            @Override
            public void execute() throws Exception {
                if (!isOpened()) {
                    return;
                }
                Camera.Parameters params = camera.getParameters();
                if (!(params.getMinExposureCompensation() == 0 && params.getMaxExposureCompensation() == 0)) {
                    int clamped = clamp(exposure, params.getMinExposureCompensation(), params.getMaxExposureCompensation());
                    params.setExposureCompensation(clamped);
                    camera.setParameters(params);
                } else {
                    PSLog.s(TAG, "setExposure is not supported on this device.");
                }
            }
        });
    }

    public synchronized int getMaxExposureCompensation2() {
        if (isOpened()) {
            return camera.getParameters().getMaxExposureCompensation();
        }
        return 0;
    }

    private Camera.CameraInfo getCameraInfoById(int id) {
        Camera.CameraInfo result = new Camera.CameraInfo();
        Camera.getCameraInfo(id, result);
        return result;
    }

    /**
     * Focuses on the given point in macro mode and restores the previous focus mode
     * once the auto focus has finished.
     */
    public void focusAt(final float x, final float y) {
        handler.post(new CameraTask() {
            @Override
            public void execute() throws Exception {

                if (!isOpened()) {
                    return;
                }

                Camera.Parameters params = camera.getParameters();
                Camera.Size size = params.getPreviewSize();

                // With a coefficient of 1.0, the focus area is a 300-unit square in driver
                // coordinates.
                Rect focusRectArea = toFocusRect(x, y, 1.0f, size);
                if (params.getMaxNumFocusAreas() > 0) {
                    final List<Camera.Area> areas = new ArrayList<>();
                    // Camera.Area weights range from 1 to 1000; 800 is given to the single area.
                    areas.add(new Camera.Area(focusRectArea, 800));
                    params.setFocusAreas(areas);

                    // Saved so the callback can restore it after the macro focus pass.
                    final String focusMode = params.getFocusMode();
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);

                    camera.setParameters(params);

                    // Restores the saved mode whether or not the focus succeeded.
                    camera.autoFocus((success, camera1) -> {
                        Camera.Parameters params1 = camera1.getParameters();
                        params1.setFocusMode(focusMode);
                        camera1.setParameters(params1);
                    });
                } else {
                    PSLog.s(TAG, "focus areas not supported");
                }
            }
        });
    }

    /**
     * Moves one zoom index at a time within 0..getMaxZoom. At a limit the unchanged value is
     * written back.
     */
    public void zoomStep(final boolean zoomIn) {
        handler.post(new CameraTask() {
            @Override
            public void execute() throws Exception {
                if (!isOpened()) {
                    return;
                }

                Camera.Parameters params = camera.getParameters();
                if (params.isZoomSupported()) {
                    int currentZoom = params.getZoom();
                    if (zoomIn && currentZoom < params.getMaxZoom()) {
                        currentZoom++;
                        PSLog.s("Camera1Producer", "Camera zoom in.");
                    } else if (!zoomIn && currentZoom > 0) {
                        currentZoom--;
                        PSLog.s("Camera1Producer", "Camera zoom out.");
                    }

                    params.setZoom(currentZoom);
                    camera.setParameters(params);

                } else {
                    PSLog.s("Camera1Producer", "zoom not supported");
                }
            }
        });
    }

    /**
     * Not applied to an open camera; it takes effect on the next start().
     */
    public void setRequestedConfig(int width, int height, int facing) {
        requestedWidth = width;
        requestedHeight = height;
        cameraFacing = facing;
    }

    /**
     * The action runs on the camera thread in both paths, after the camera has been released.
     * Returns false if the close does not finish within the 8000 timeout.
     */
    public boolean stop(final Action0 action) {
        final CountDownLatch closed = new CountDownLatch(1);
        handler.post(new CameraTask() {
            @Override
            public void execute() throws Exception {
                if (!isOpened()) {
                    action.call();
                    closed.countDown();
                    return;
                }

                PSLog.s(TAG, "close camera");
                // Preview is stopped before release and the field is cleared afterwards, so later
                // tasks see isOpened() as false.
                camera.stopPreview();
                camera.release();
                camera = null;
                action.call();

                closed.countDown();
            }
        });

        boolean ok = ThreadUtils.awaitUninterruptibly(closed, 8000);
        if (!ok) {
            PSLog.e(TAG, "stopFrameProducerAtStop timeout");
            Transcoder.onError(new RuntimeException("stopFrameProducerAtStop timeout"), 1001);
            return false;
        }
        return true;
    }

    /**
     * Only on devices DeviceUtil.isMiUI reports; it looks for the fixed range 30000..30000, which
     * means 30 fps because Camera fps ranges are scaled by 1000. If several entries match, the
     * last one wins; if none match, the driver default stays.
     */
    private void applyMiuiFpsRange(Camera.Parameters params) {
        if (!DeviceUtil.isMiUI()) {
            return;
        }
        List<int[]> suppertedFpsRanges = params.getSupportedPreviewFpsRange();
        int[] rightRange = null;
        for (int[] range : suppertedFpsRanges) {
            if (range != null && range.length == 2 && range[0] == 30000 && range[1] == 30000) {
                rightRange = range;
            }
        }
        if (rightRange != null) {
            params.setPreviewFpsRange(rightRange[0], rightRange[1]);
        }
    }

    /**
     * Runs on the caller's thread but holds this object's monitor, so it cannot interleave with a
     * CameraTask. Buffers sized to the preview are queued before the buffered callback is set, and
     * the texture is attached before preview starts. It returns silently if the camera is not
     * open.
     */
    public void startPreview(final SurfaceTexture st, final Camera.PreviewCallback callback, final CameraBufferPool cameraBufferPool) {
        synchronized (this) {
            if (!isOpened()) {
                return;
            }
            try {
                PSLog.s(TAG, "start preview " + st);
                cameraBufferPool.prepareBuffers(camera, new CameraBufferPool.PreviewSize(previewWidth, previewHeight));
                camera.setPreviewCallbackWithBuffer(callback);
                camera.setPreviewTexture(st);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                Transcoder.onError(e, 1001);
            }
        }
    }

    public void setOpenListener(CameraOpenListener listener) {
        this.openListener = listener;
    }

    /**
     * Example: a landscape request of 1280x720 against supported sizes 640x480, 1280x720 and
     * 1920x1080 qualifies the last two and returns the smaller one under FrameSize's ordering. A
     * portrait request of 720x1280 is checked with its sides swapped. If nothing qualifies, the
     * largest supported size is used; with an empty list, the request itself is returned.
     */
    private FrameSize findOptimalSize(int desiredWidth, int desiredHeight) {
        PSLog.s(TAG, "findOptSize, desired " + desiredWidth + "*" + desiredHeight);
        List<FrameSize> supportedSizes = getSupportedSizes();
        List<FrameSize> qualifiedSizes = new ArrayList<>();

        // check if any supported size is larger that what we request
        for (int i = 0, size = supportedSizes.size(); i < size; i++) {
            FrameSize s = supportedSizes.get(i);
            if (desiredWidth > desiredHeight) { // landscape request
                if (s.getWidth() >= desiredWidth && s.getHeight() >= desiredHeight) {
                    qualifiedSizes.add(s);
                }
            } else { // portrait request
                if (s.getWidth() >= desiredHeight && s.getHeight() >= desiredWidth) {
                    qualifiedSizes.add(s);
                }
            }
        }

        // if found, choose the smallest qualified size
        if (qualifiedSizes.size() > 0) {
            PSLog.s(TAG, "findOptSize found qualified size");
            return Collections.min(qualifiedSizes);
        }

        // no qualified size, choose the max supported size
        if (!supportedSizes.isEmpty()) {
            PSLog.s(TAG, "findOptSize no qualified size, use max supported");
            return Collections.max(supportedSizes);
        }

        PSLog.e(TAG, "findOptSize no supported size");
        // if still no luck...
        return new FrameSize(desiredWidth, desiredHeight);
    }

    // Convert from View coordinates to camera driver coordinates
    final Rect toFocusRect(float x, float y, float coefficient, Camera.Size previewSize) {
        // Driver focus coordinates run from -1000 to 1000 on both axes. Example: on a 1280x720
        // preview, a touch at (640, 360) maps to (0, 0) and the 300-wide area becomes (-150, -150,
        // 150, 150). A touch at x=0 gives -1150, which is clamped to -1000 so the area stays
        // inside the frame.
        int focusAreaSize = Float.valueOf(300 * coefficient).intValue();
        int areaSize = focusAreaSize;

        int left = (int) ((x / previewSize.width) * 2000 - 1000);
        int top = (int) ((y / previewSize.height) * 2000 - 1000);

        int touchSlop = areaSize / 2;
        int clampedLeft = clamp(left - touchSlop, -1000, 1000 - areaSize);
        int clampedTop = clamp(top - touchSlop, -1000, 1000 - areaSize);

        RectF rectF = new RectF(clampedLeft, clampedTop, clampedLeft + areaSize, clampedTop + areaSize);

        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math
                .round(rectF.bottom));
    }

    /**
     * Assumes min <= max; values above max give max and values below min give min.
     */
    final int clamp(int n, int min, int max) {
        return n > max ? max : n < min ? min : n;
    }

    private static class CameraException extends RuntimeException {
    }

    /**
     * Each task runs while holding the producer's monitor, and any exception it throws is passed
     * to Transcoder.onError with code 1001, so nothing propagates to the handler thread.
     */
    abstract class CameraTask implements Runnable {
        public abstract void execute() throws Exception;

        @Override
        public void run() {
            try {
                synchronized (Camera1Producer.this) {
                    execute();
                }
            } catch (Exception e) {
                Transcoder.onError(e, 1001);
            }
        }
    }

    /**
     * Called on the camera thread at the end of a successful open, with the chosen preview size.
     */
    public interface CameraOpenListener {
        void onCameraOpened(Camera camera, int cameraId, int width, int height);
    }
}
