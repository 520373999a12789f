/*
 * Drives a Camera preview through Camera1Producer, shows it in a TextureView added to the given
 * container, and hands each NV21 preview frame to the VideoEncoders registered on this source. The
 * preview is bound only after start() has succeeded and the TextureView has delivered its
 * SurfaceTexture. Whichever of the two happens second reaches tryStartPreview. When the camera
 * opens, the buffer pool is filled for the reported size and a delayed layout pass scales the
 * TextureView to cover the container. onPreviewFrame encodes each frame and then returns its
 * buffer to the camera.
 */
package com.ixnefen.transcoder.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnefen.transcoder.BuildConfig;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.encoder.VideoEncoder;
import com.ixnefen.transcoder.source.VideoSource;
import com.ixnefen.transcoder.utils.FrameSize;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CameraSource extends VideoSource implements Camera.PreviewCallback, TextureView.SurfaceTextureListener, View.OnLayoutChangeListener, Camera1Producer.CameraOpenListener {

    private static final String TAG = "NGLCameraSource";
    private final TextureView preview;
    private final FrameLayout container;
    private final Handler mainHandler;
    private SurfaceTexture surfaceTexture;
    private int lastParentWidth;
    private int lastParentHeight;
    /**
     * started is set by a successful start(). previewBound records that startPreview was already
     * issued, so the two triggers cannot bind the preview twice. Both flags are cleared by stop
     * and switchCamera.
     */
    private boolean started;
    private boolean previewBound;
    /**
     * Set in start() and read for every frame's orientation and facing, so it is null until the
     * first successful start.
     */
    private Camera.CameraInfo cameraInfo;
    private final Camera1Producer controller;
    /**
     * Ten reusable frame buffers, given to the controller when the preview starts and refilled in
     * onCameraOpened.
     */
    private final CameraBufferPool buffers = new CameraBufferPool(10);


    /**
     * The layout listener is registered here, so a layout change can schedule an adjust before the
     * camera starts. adjustPreviewSize returns early until the input size is known.
     */
    public CameraSource(int id, int cam, FrameLayout container, TranscoderConfigV2.SourceFormat format, int rotation) {
        super(id, 1, format);
        this.controller = new Camera1Producer(cam, format.previewWidth(), format.previewHeight(), rotation);
        this.controller.setOpenListener(this);
        mainHandler = new Handler(Looper.getMainLooper());

        this.container = container;
        this.preview = new TextureView(this.container.getContext());
        this.preview.setSurfaceTextureListener(this);
        this.preview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.container.addView(this.preview);
        this.container.addOnLayoutChangeListener(this);
    }

    /**
     * Synchronized because it is called from both start() and the SurfaceTexture callback. The
     * check of previewBound and its setting must happen together so that startPreview is issued
     * once.
     */
    private synchronized void tryStartPreview() {
        if (started && surfaceTexture != null && !previewBound) {
            previewBound = true;
            controller.startPreview(surfaceTexture, this, buffers);
        }
    }

    @Override
    public float getExposureStep() {
        return controller.getExposureCompensationStep2();
    }

    @Override
    public int getMaxExposure() {
        return controller.getMaxExposureCompensation2();
    }

    @Override
    public int getMinExposure() {
        return controller.getMinExposureCompensation2();
    }

    @Override
    public TextureView getPreview() {
        return preview;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        scheduleLayoutAdjust();
    }

    /**
     * Posts the adjust 50 ms later on the main looper, so the layout params change on the UI
     * thread and outside the layout callback that triggered it.
     */
    private void scheduleLayoutAdjust() {
        final CameraSource self = this;
        mainHandler.postDelayed(() -> self.adjustPreviewSize(), 50);
    }

    /**
     * Center-crops the preview. It scales the TextureView to cover the whole container at the
     * video aspect ratio, then shifts it with negative margins so the overflow is split equally on
     * both sides.
     */
    private void adjustPreviewSize() {
        if (mVideoInputWidth == 0
            || mVideoInputHeight == 0
            || container.getWidth() == 0
            || container.getHeight() == 0) {
            return;
        }
        if (container.getWidth() == lastParentWidth && container.getHeight() == lastParentHeight) {
            // avoid re-calculating layout if the size do not change.
            return;
        }

        int parentWidth = container.getWidth();
        int parentHeight = container.getHeight();
        lastParentWidth = parentWidth;
        lastParentHeight = parentHeight;

        int videoWidth;
        int videoHeight;
        // Any nonzero orientation is treated as a quarter turn, so width and height swap before
        // the aspect ratios are compared.
        if (mSourceFormat.orientation() == 0) {
            videoWidth = mVideoInputWidth;
            videoHeight = mVideoInputHeight;
        } else {
            videoWidth = mVideoInputHeight;
            videoHeight = mVideoInputWidth;
        }


        // dynamically scale up the texture view to avoid black bars.
        float ratioParent = (float) parentWidth / parentHeight;
        float ratioVideo = (float) videoWidth / videoHeight;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) preview.getLayoutParams();
        // The video is wider than the container, so heights match and the overflow is horizontal.
        // For a 1080x1080 container and 1280x720 video: width = 1080 * 1280 / 720 = 1920, margin =
        // -840 / 2 = -420.
        if (ratioVideo > ratioParent) {
            params.height = parentHeight;
            params.width = parentHeight * videoWidth / videoHeight;
            // setMarginStart exists from API 17, and older releases get the plain left margin.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.setMarginStart(-Math.abs(parentWidth - params.width) / 2);
            } else {
                params.leftMargin = -Math.abs(parentWidth - params.width) / 2;
            }
            params.topMargin = 0;
        } else {
            // The video is taller than the container or has the same ratio, so widths match and
            // the overflow is vertical. For a 1080x1800 container and 720x1280 video after the
            // swap: height = 1080 * 1280 / 720 = 1920, topMargin = -120 / 2 = -60.
            params.width = parentWidth;
            params.height = parentWidth * videoHeight / videoWidth;
            params.topMargin = -Math.abs(parentHeight - params.height) / 2;
            params.leftMargin = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.setMarginStart(0);
            }
        }
        PSLog.s(TAG, String.format(Locale.ENGLISH, "adjustPreviewSizeNGL parentWidth=%d, parentHeight=%d, videoWidth=%d, videoHeight=%d, orientation=%d, "
                        + "resultWidth=%d, resultHeight=%d",
                parentWidth, parentHeight, mVideoInputWidth, mVideoInputHeight, mSourceFormat.orientation(),
                params.width, params.height));
        preview.setLayoutParams(params);
    }


    @Override
    public void destroy() {
        super.destroy();
        // Passes buffers::clear as the stop callback, then releases the camera.
        controller.stop(buffers::clear);
        controller.release();
    }

    @Override
    public void destroyPreview(boolean async) {
        super.destroyPreview(async);
        container.removeView(preview);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        if (BuildConfig.TEST_DUMP_YUV) {
            // This code snippet is for piping raw yuv frames to file
            // Simply delete it if you don't need it.
            FileOutputStream fileN = null;
            try {
                fileN = new FileOutputStream("/sdcard/powerinfo/origin_" + mVideoInputWidth +
                        "_" + mVideoInputHeight +
                        "" + "" + "" + "_.yuv");
                fileN.write(data);
                fileN.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Iterates under the mEncoders lock, and only VideoEncoder entries receive frames. Each
        // frame carries the camera's sensor orientation and facing and an elapsed-realtime
        // timestamp converted to nanoseconds.
        synchronized (mEncoders) {
            int count = mEncoders.size();
            for (int i = 0; i < count; i++) {
                if (mEncoders.get(i) instanceof VideoEncoder) {
                    ((VideoEncoder) mEncoders.get(i)).encodeBuffer(
                            data,
                            mVideoInputWidth,
                            mVideoInputHeight,
                            cameraInfo.orientation,
                            cameraInfo.facing,
                            TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime())
                    );
                }
            }
            // The buffer goes back to the camera's queue only after every encoder has been called
            // with it, which keeps the pool's buffers circulating.
            camera.addCallbackBuffer(data);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // May arrive before or after start(). tryStartPreview binds the preview only when both are
        // ready.
        this.surfaceTexture = surface;
        tryStartPreview();

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        this.surfaceTexture = surface;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the TextureView not to release the SurfaceTexture itself, and the
        // field keeps referring to it.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void setExposure(int value) {
        controller.setExposure(value);
    }

    @Override
    public void setFocus(float bitmapXRatio, float bitmapYRatio) {
        controller.focusAt(bitmapXRatio, bitmapYRatio);
    }

    @Override
    public void setZoomIn(boolean zoomIn) {
        controller.zoomStep(zoomIn);
    }

    /**
     * Returns -1 when the controller cannot start and 0 otherwise. On success, the input size and
     * camera info are captured before the preview is bound, because frame encoding reads both.
     */
    @Override
    public int start() {
        PSLog.s(TAG, "start");
        FrameSize size = controller.start();
        if (size == null) {
            return -1;
        }
        mVideoInputWidth = size.getWidth();
        mVideoInputHeight = size.getHeight();
        started = true;

        cameraInfo = controller.getCameraInfo();

        tryStartPreview();

        return 0;
    }

    @Override
    public void stop() {
        PSLog.s(TAG, "stop");
        // Clearing both flags lets the next start() bind the preview again with the SurfaceTexture
        // already held.
        started = false;
        previewBound = false;
        controller.stop(CameraSource::onStopDone);
    }

    @Override
    public void switchCamera(int cameraId) {
        super.switchCamera(cameraId);
        // Requests the current input size on the new camera, stops, and starts again at once. The
        // retained SurfaceTexture lets start() bind the preview straight away.
        started = false;
        previewBound = false;
        controller.setRequestedConfig(mVideoInputWidth, mVideoInputHeight, cameraId);
        controller.stop(CameraSource::onSwitchDone);
        start();
    }

    /**
     * Empty completion callbacks for controller.stop, because stopping and switching need no
     * follow-up work here.
     */
    private static void onSwitchDone() {

    }

    private static void onStopDone() {

    }

    @Override
    public boolean toggleTorch(boolean open) {
        return controller.setFlashEnabled(open);
    }

    @Override
    public void onCameraOpened(Camera camera, int cameraId, int width, int height) {
        PSLog.s(TAG, "onCameraOpened " + cameraId + ", " + width + "*" + height);
        // Fills the buffer pool for the opened size, reallocating only if the frame byte count
        // changed. It then schedules a layout pass because the input aspect may differ.
        CameraBufferPool.PreviewSize previewSize = new CameraBufferPool.PreviewSize(width, height);
        buffers.prepareBuffers(camera, previewSize);
        scheduleLayoutAdjust();
    }
}
