/*
 * Runs a legacy android.hardware.Camera on its own handler thread and exposes it as a
 * preview-frame source. start() posts the open-and-configure work to that thread and blocks for up
 * to 8000 ms. It picks a preview size and display orientation and records the preview dimensions
 * that later preview setup uses for callback buffers. Most other controls post a
 * SafeCameraOperation to the same thread; that operation holds the producer's monitor, returns
 * early when mCamera is null, and reports any exception to Transcoder.onError with code 1001.
 * Preview must be attached after start() succeeds, and stop() releases the camera before destroy()
 * quits the thread.
 */
package com.ixnefen.libp31.preprocessor.brivivo;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

import com.ixnefen.third_party.ThreadUtils;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderCallbacks;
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

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Camera1Producer {
    private static final String TAG = "Camera1Producer";
    /**
     * Expected to be one of the Surface.ROTATION_* constants; any other value is treated as 0
     * degrees in getRotationDegree.
     */
    private final int mActivityRotation;
    /**
     * Single thread that runs every posted camera operation in order, so camera calls from
     * different callers are serialized.
     */
    private final ThreadedHandler mCameraHandler;
    /**
     * Volatile because it is written on the camera thread but read by cameraOpened() on caller
     * threads, for example in toggleTorch, which does not take the lock.
     */
    private volatile Camera mCamera;
    /**
     * 1 selects the front camera and anything else the back camera; torch control additionally
     * requires exactly 0.
     */
    private int mCameraFace;
    private int mDesiredHeight;
    private int mDesiredWidth;
    /**
     * Written on the camera thread during start() and read back by start() after the latch, and by
     * both setPreviewDisplay overloads to size callback buffers.
     */
    private int mPreviewHeight;
    private int mPreviewWidth;
    private CameraOpenListener mCameraOpenListener;

    /**
     * The camera thread is created here, before start(), and lives until destroy().
     */
    public Camera1Producer(int activityRotation, int desiredWidth, int desiredHeight, int cameraFace) {
        this.mActivityRotation = activityRotation;
        mCameraHandler = ThreadedHandler.create("CameraThread");
        this.mCameraFace = cameraFace;
        this.mDesiredWidth = desiredWidth;
        this.mDesiredHeight = desiredHeight;
        PSLog.s(TAG, "new Camera1Producer");
    }

    /**
     * Maps a point in preview pixels to the camera's -1000..1000 area space, with a square side of
     * coefficient*300. Example: 1280x720 preview, tap (640,360), coefficient 1 gives center (0,0)
     * and Rect(-150,-150,150,150). A tap at (1280,720) gives center (1000,1000); left clamps from
     * 850 to 700, giving Rect(700,700,1000,1000).
     */
    private Rect calculateTapArea(float x, float y, float coefficient, Camera.Size size) {
        int areaSize = Float.valueOf(coefficient * 300).intValue();
        float sx = x / size.width;
        float sy = y / size.height;
        int centerX = (int) (sx * 2000 - 1000);
        int centerY = (int) (sy * 2000 - 1000);
        // The top-left corner is clamped so the whole area stays inside -1000..1000.
        int left = clamp(centerX - areaSize / 2, -1000, 1000 - areaSize);
        int top = clamp(centerY - areaSize / 2, -1000, 1000 - areaSize);
        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Bounds are inclusive, and max is tested before min.
     */
    private int clamp(int value, int min, int max) {
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    private boolean cameraOpened() {
        return mCamera != null;
    }

    /**
     * Only posts the change, so errors raised while setting flash mode are reported by
     * SafeCameraOperation rather than thrown back to toggleTorch.
     */
    private void doToggleTorch(final boolean torch) throws RuntimeException {
        mCameraHandler.post(new SafeCameraOperation() {
            @Override
            public void guardedRun() throws Exception {
                if (!cameraOpened()) {
                    return;
                }
                Camera.Parameters cameraParams = mCamera.getParameters();
                cameraParams.setFlashMode(torch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(cameraParams);
            }
        });
    }

    /**
     * Keeps supported sizes at least as large as the request on both axes. A portrait request is
     * compared with its sides swapped: 720x1280 needs width >= 1280 and height >= 720, so 1280x720
     * qualifies. It returns the smallest candidate by FrameSize's natural order. Otherwise it
     * falls back to the largest supported size, and if the list is empty, to the requested size
     * itself.
     */
    private FrameSize findOptSize(int surfaceWidth, int surfaceHeight) {
        PSLog.s(TAG, "findOptSize, desired " + surfaceWidth + "*" + surfaceHeight);
        List<FrameSize> supportedSizes = getSupportedSize();
        List<FrameSize> supportedRatioSizes = new ArrayList<>();
        for (int idx = 0, cnt = supportedSizes.size(); idx < cnt; idx++) {
            FrameSize size = supportedSizes.get(idx);
            if (surfaceWidth > surfaceHeight) {
                if (size.getWidth() >= surfaceWidth && size.getHeight() >= surfaceHeight) {
                    supportedRatioSizes.add(size);
                }
            } else {
                if (size.getWidth() >= surfaceHeight && size.getHeight() >= surfaceWidth) {
                    supportedRatioSizes.add(size);
                }
            }
        }
        if (supportedRatioSizes.size() > 0) {
            PSLog.s(TAG, "findOptSize found qualified size");
            return Collections.min(supportedRatioSizes);
        } else if (!supportedSizes.isEmpty()) {
            PSLog.s(TAG, "findOptSize no qualified size, use max supported");
            return Collections.max(supportedSizes);
        } else {
            PSLog.e(TAG, "findOptSize no supported size");
            return new FrameSize(surfaceWidth, surfaceHeight);
        }
    }

    private Camera.CameraInfo getCameraInfo(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }

    /**
     * The facing constant is passed straight to Camera.open and Camera.getCameraInfo as the camera
     * id.
     */
    private int getCurrentCameraId() {
        // camera face 1 is the front camera, anything else uses the back camera
        return mCameraFace != 1 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Reads static camera info, so it works whether or not the camera is open.
     */
    public int getSensorDegree() {
        int currentCameraId = getCurrentCameraId();
        Camera.CameraInfo cameraInfo = getCameraInfo(currentCameraId);
        return cameraInfo.orientation;
    }

    /**
     * Combines the sensor mounting angle with the activity rotation. Front example: sensor 270 at
     * ROTATION_0 gives (270+0)%360 = 270, then (360-270)%360 = 90 to undo the mirror. Back
     * example: sensor 90 at ROTATION_90 gives (90-90+360)%360 = 0.
     */
    private int getRotationDegree() {
        int degrees = 0;
        switch (mActivityRotation) {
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
        int result;
        int cameraOrientation = getSensorDegree();
        if (mCameraFace == 1) {
            result = (cameraOrientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else {  // back-facing
            result = (cameraOrientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Requires an open camera. It is called from start() on the camera thread while the monitor is
     * already held, which works because Java monitors are reentrant.
     */
    private synchronized List<FrameSize> getSupportedSize() throws RuntimeException {
        List<Camera.Size> supportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
        List<FrameSize> frameSizes = new ArrayList<>();
        for (int idx = 0, cnt = supportedPreviewSizes.size(); idx < cnt; idx++) {
            Camera.Size cameraSize = supportedPreviewSizes.get(idx);
            FrameSize frameSize = new FrameSize(cameraSize.width, cameraSize.height);
            frameSizes.add(frameSize);
        }
        return frameSizes;
    }

    /**
     * Acts only on MIUI devices. Ranges are in thousandths of a frame per second, so 30000..30000
     * is a fixed 30 fps. The last matching range wins, and with no match the default range is left
     * alone.
     */
    private void set30fpsWhenPossible(Camera.Parameters params) {
        if (!DeviceUtil.isMiUI()) {
            return;
        }

        int[] rangeWith30 = null;
        List<int[]> supportedPreviewFpsRange = params.getSupportedPreviewFpsRange();
        for (int[] range : supportedPreviewFpsRange) {
            if (range == null || range.length != 2) {
                continue;
            }
            if (range[0] == 30000 && range[1] == 30000) {
                rangeWith30 = range;
            }
        }
        if (rangeWith30 != null) {
            params.setPreviewFpsRange(rangeWith30[0], rangeWith30[1]);
        }
    }

    /**
     * Only stops the thread and does not release the camera, so stop() has to run first.
     */
    public void destroy() {
        mCameraHandler.quit();
    }

    public void setCameraOpenListener(CameraOpenListener cameraOpenListener) {
        mCameraOpenListener = cameraOpenListener;
    }

    /**
     * Synchronized so the read cannot interleave with a posted operation; returns 0 while the
     * camera is closed.
     */
    public synchronized float getExposureStep() {
        if (!cameraOpened()) {
            return 0;
        }

        return mCamera.getParameters().getExposureCompensationStep();
    }

    public synchronized int getMaxExposure() {
        if (!cameraOpened()) {
            return 0;
        }

        return mCamera.getParameters().getMaxExposureCompensation();
    }

    public synchronized int getMinExposure() {
        if (!cameraOpened()) {
            return 0;
        }

        return mCamera.getParameters().getMinExposureCompensation();
    }

    /**
     * Only stores the new values, which take effect the next time start() opens the camera.
     */
    public void reconfigure(int desiredWidth, int desiredHeight, int cameraFace) {
        this.mDesiredWidth = desiredWidth;
        this.mDesiredHeight = desiredHeight;
        this.mCameraFace = cameraFace;
    }

    public void setExposure(final int exposure) {
        mCameraHandler.post(new SafeCameraOperation() {
            @Override
            public void guardedRun() throws Exception {
                if (!cameraOpened()) {
                    return;
                }
                Camera.Parameters parameters = mCamera.getParameters();
                // A minimum and maximum of 0 is how the Camera API reports that exposure
                // compensation is unsupported.
                if (parameters.getMinExposureCompensation() == 0 && parameters.getMaxExposureCompensation() == 0) {
                    PSLog.s(TAG, "setExposure is not supported on this device.");
                    return;
                }
                // The value is in compensation steps; with a range of -4..4, a request of 10
                // becomes 4.
                int finalExposure = clamp(exposure, parameters.getMinExposureCompensation(), parameters.getMaxExposureCompensation());
                parameters.setExposureCompensation(finalExposure);
                mCamera.setParameters(parameters);
            }
        });
    }

    /**
     * x and y are in preview pixels, because calculateTapArea divides them by the current preview
     * size.
     */
    public void setFocus(final float x, final float y) {
        mCameraHandler.post(new SafeCameraOperation() {
            @Override
            public void guardedRun() throws Exception {
                if (!cameraOpened()) {
                    return;
                }

                float tapX = x;
                float tapY = y;

                Camera.Parameters param = mCamera.getParameters();
                Camera.Size scaleSize = param.getPreviewSize();

                Rect rect = calculateTapArea(tapX, tapY, 1f, scaleSize);

                if (param.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> areas = new ArrayList<>();
                    // A single area with weight 800, inside the API's 1..1000 weight range.
                    areas.add(new Camera.Area(rect, 800));
                    param.setFocusAreas(areas);

                    // The mode that was active, such as continuous-video from start(), is saved
                    // and restored in the autofocus callback after the macro focus pass.
                    final String currentFocusMode = param.getFocusMode();
                    param.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                    mCamera.setParameters(param);
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            Camera.Parameters params = camera.getParameters();
                            params.setFocusMode(currentFocusMode);
                            camera.setParameters(params);
                        }
                    });
                } else {
                    PSLog.s(TAG, "focus areas not supported");
                }
            }
        });
    }

    // should only call this method after start
    public void setPreviewDisplay(int tex, Camera.PreviewCallback previewCallback,
                                  CameraCallbackBuffers callbackBuffers, final TranscoderCallbacks.CreateSurfaceTextureCallback createSurfaceTextureCallback) {
        // The SurfaceTexture is built on the camera thread from the given GL texture name. It is
        // handed to the callback only after the preview has started. Callback buffers are sized
        // from the preview dimensions chosen in start().
        mCameraHandler.post(new SafeCameraOperation() {
            @Override
            public void guardedRun() throws Exception {
                if (!cameraOpened()) {
                    PSLog.e(TAG, "setPreviewDisplay camera not open");
                    return;
                }
                SurfaceTexture surfaceTexture = new SurfaceTexture(tex);
                PSLog.s(TAG, "start preview " + surfaceTexture);
                callbackBuffers.addCallbackBuffers(mCamera, new CameraCallbackBuffers.Size(mPreviewWidth, mPreviewHeight));
                mCamera.setPreviewCallbackWithBuffer(previewCallback);
                mCamera.setPreviewTexture(surfaceTexture);
                mCamera.startPreview();
                createSurfaceTextureCallback.onSurfaceTextureCreated(surfaceTexture);
            }
        });
    }

    public void setZoomIn(final boolean in) {
        mCameraHandler.post(new SafeCameraOperation() {
            @Override
            public void guardedRun() throws Exception {
                if (!cameraOpened()) {
                    return;
                }
                Camera.Parameters params = mCamera.getParameters();
                if (params.isZoomSupported()) {
                    int currentZoom = params.getZoom();
                    if (in && currentZoom < params.getMaxZoom()) {
                        ++currentZoom;
                        PSLog.s(TAG, "Camera zoom in.");
                    } else if (!in && currentZoom > 0) {
                        --currentZoom;
                        PSLog.s(TAG, "Camera zoom out.");
                    }
                    params.setZoom(currentZoom);
                    mCamera.setParameters(params);
                } else {
                    PSLog.s(TAG, "zoom not supported");
                }
            }
        });
    }

    /**
     * Blocks the caller until the camera thread counts down. If opening or configuring throws,
     * SafeCameraOperation reports the exception and the latch is never released, so the caller
     * waits the full 8000 ms and gets null.
     */
    public FrameSize start() {
        PSLog.s(TAG, "start");
        final CountDownLatch cameraDone = new CountDownLatch(1);
        mCameraHandler.post(new SafeCameraOperation() {
            @Override
            public void guardedRun() throws Exception {
                PSLog.s(TAG, "open camera " + LogUtil.cameraFace(mCameraFace));
                mCamera = Camera.open(getCurrentCameraId());
                Camera.Parameters parameters = mCamera.getParameters();
                // "continuous-video" is the string value of FOCUS_MODE_CONTINUOUS_VIDEO.
                if (parameters.getSupportedFocusModes().contains("continuous-video")) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                // Must run after Camera.open, because findOptSize reads supported sizes from
                // mCamera.
                FrameSize size = findOptSize(mDesiredWidth, mDesiredHeight);
                PSLog.s(TAG, "findOptSize result " + size.getWidth() + "*" + size.getHeight());
                parameters.setPreviewSize(size.getWidth(), size.getHeight());
                mPreviewWidth = size.getWidth();
                mPreviewHeight = size.getHeight();
                set30fpsWhenPossible(parameters);
                mCamera.setParameters(parameters);

                // Changes only how the preview is displayed, not the frame data delivered to
                // callbacks.
                int rotationDegree = getRotationDegree();
                PSLog.s(TAG, "getRotationDegree " + rotationDegree);
                mCamera.setDisplayOrientation(rotationDegree);

                // Runs on the camera thread with the monitor held, before the latch is released,
                // so the listener sees the camera before start() returns.
                if (mCameraOpenListener != null) {
                    mCameraOpenListener.onCameraOpened(mCamera, getCurrentCameraId(), mPreviewWidth, mPreviewHeight);
                }

                cameraDone.countDown();
            }
        });
        boolean ok = ThreadUtils.awaitUninterruptibly(cameraDone, 8000);
        if (!ok) {
            PSLog.e(TAG, "start FrameProducer timeout");
            Transcoder.onError(new RuntimeException("start FrameProducer timeout"), 1001);
            return null;
        } else {
            // The latch gives a happens-before edge, so these reads see the values written on the
            // camera thread.
            return new FrameSize(mPreviewWidth, mPreviewHeight);
        }
    }

    /**
     * onStopped runs on the camera thread whether or not a camera was open. A false return means
     * the 8000 ms wait timed out, and the error has already been reported.
     */
    public boolean stop(final Action0 onStopped) {
        final CountDownLatch cameraDone = new CountDownLatch(1);
        mCameraHandler.post(new SafeCameraOperation() {
            @Override
            public void guardedRun() throws Exception {
                if (!cameraOpened()) {
                    onStopped.call();
                    cameraDone.countDown();
                    return;
                }
                PSLog.s(TAG, "close camera");
                // The preview is stopped before release, and mCamera is nulled so that later
                // posted operations return early.
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                onStopped.call();
                cameraDone.countDown();
            }
        });
        boolean ok = ThreadUtils.awaitUninterruptibly(cameraDone, 8000);
        if (!ok) {
            PSLog.e(TAG, "stopFrameProducerAtStop timeout");
            Transcoder.onError(new RuntimeException("stopFrameProducerAtStop timeout"), 1001);
            return false;
        } else {
            return true;
        }
    }

    /**
     * A true return means the request was posted, or that nothing applies because the camera is
     * not face 0 or not open. The flash change itself happens later on the camera thread.
     */
    public boolean toggleTorch(boolean on) {

        if (mCameraFace == 0 && cameraOpened()) {
            try {
                doToggleTorch(on);
                return true;
            } catch (CameraAccessExceptionCompat | SecurityException e) {
                Transcoder.onError(e, 1001);
                return false;
            } catch (RuntimeException e) {
                Transcoder.onError(e, 1001);
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on the caller's thread under the same monitor as the posted operations, using a texture
     * the caller already owns. Failures are reported instead of thrown.
     */
    public synchronized void setPreviewDisplay(SurfaceTexture texture, Camera.PreviewCallback previewCallback, CameraCallbackBuffers callbackBuffers) {
        if (!cameraOpened()) {
            return;
        }
        try {
            PSLog.s(TAG, "start preview " + texture);
            callbackBuffers.addCallbackBuffers(mCamera, new CameraCallbackBuffers.Size(mPreviewWidth, mPreviewHeight));
            mCamera.setPreviewCallbackWithBuffer(previewCallback);
            mCamera.setPreviewTexture(texture);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Transcoder.onError(e, 1001);
        }
    }

    /**
     * Called once per successful open, on the camera thread, with the chosen preview size.
     */
    public interface CameraOpenListener {
        void onCameraOpened(Camera camera, int id, int previewWidth, int previewHeight);
    }

    /**
     * SafeCameraOperation: a Camera operation object based on the Template Method design pattern, and
     * will be invoked by the Camera thread. Extending class needs to override guardedRun. The operation
     * runs while holding the producer's lock, and any exception is reported to the Transcoder.
     */
    private abstract class SafeCameraOperation implements Runnable {
        /**
         * The monitor taken here is the same one the synchronized methods of the producer use.
         * Exceptions stop at this point and are never thrown to the handler thread.
         */
        @Override
        public void run() {
            try {
                synchronized (Camera1Producer.this) {
                    guardedRun();
                }
            } catch (Exception e) {
                Transcoder.onError(e, 1001);
            }
        }

        public abstract void guardedRun() throws Exception;
    }

    private static class CameraAccessExceptionCompat extends RuntimeException {
    }
}
