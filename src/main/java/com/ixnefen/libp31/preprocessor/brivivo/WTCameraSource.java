/*
 * Feeds camera preview frames through the WTSDK renderer into the encoders' input surfaces and
 * into an on-screen texture view. start() opens the camera through Camera1Producer, which calls
 * back onCameraOpened; that hands the camera to the SDK's startPreview, and each finished render
 * drains every video encoder whose surface is registered. Encoder surfaces are registered with the
 * SDK as they become available and unregistered on stop, destroy, encoder removal or encoder
 * restart, with mEncoders and mRegisteredEncoders guarded by the instance lock. preparePreview
 * must run before start, because start's main-thread task reads mPreviewContainer and
 * mTextureView.
 */
package com.ixnefen.libp31.preprocessor.brivivo;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivivo.wutasdk.FaceType;
import com.brivivo.wutasdk.RenderCallback;
import com.brivivo.wutasdk.WTSDK;
import com.brivivo.wutasdk.view.WTTextureView;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.encoder.MediaEncoder;
import com.ixnefen.transcoder.encoder.VideoEncoder;
import com.ixnefen.transcoder.functions.Action0;
import com.ixnefen.transcoder.source.ExternalVideoSource;
import com.ixnefen.transcoder.utils.FrameSize;

import java.util.HashSet;
import java.util.Set;

import net.fenberen.android.dokidoki.live.SnowStickerManager;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class WTCameraSource extends ExternalVideoSource implements Camera1Producer.CameraOpenListener {
    private static final String TAG = "WTCameraSource";
    /**
     * Passed to WTSDK.resume on every start.
     */
    public static final int[] VALIDATE_CODE = SnowStickerManager.validateCode;

    private final Camera1Producer mCamera1Producer;
    private final WTSDK mWTSDK;
    private final Handler mMainHandler;
    /**
     * Video encoders whose current surface is registered with the SDK; only these are drained, and
     * its size is compared with mEncoders to decide whether another registration pass is needed.
     */
    private final Set<VideoEncoder> mRegisteredEncoders = new HashSet<>();
    /**
     * Ten preview callback buffers, added to the camera on each open and released only in destroy.
     */
    private final CameraCallbackBuffers mPreviewBuffers = new CameraCallbackBuffers(10);
    /**
     * Static and shared by all instances; it counts render completions and is never reset here.
     */
    public static int frameCount = 0;

    public WTCameraSource(int audioSocketId, int videoSocketId, TranscoderConfigV2.SourceFormat sourceFormat) {
        super(audioSocketId, sourceFormat);
        mWTSDK = WTSDK.sdk;
        mCamera1Producer = new Camera1Producer(videoSocketId, sourceFormat.previewWidth(), sourceFormat.previewHeight(), sourceFormat.defaultCamera());
        // Makes onCameraOpened fire whenever the producer opens a camera, including after
        // switchCamera.
        mCamera1Producer.setCameraOpenListener(this);
        // SDK resume, pause and display calls, and the registration retries, are posted here so
        // they run on the UI thread.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Callers hold the instance lock: the registration task locks it, and onEncoderPostRestart is
     * synchronized.
     */
    private void doRegisterEncoderSurface(VideoEncoder videoEncoder, Surface surface) {
        mWTSDK.registerEncodeSurface(surface, videoEncoder.getOutputWidth(), videoEncoder.getOutputHeight());
        mRegisteredEncoders.add(videoEncoder);
        PSLog.s(TAG, "register encoder surface: " + surface.hashCode() + " " + videoEncoder);
    }

    /**
     * Only tells the SDK; each caller removes the encoder from mRegisteredEncoders itself.
     */
    private void doUnregisterEncoderSurface(VideoEncoder videoEncoder, Surface surface) {
        if (surface != null) {
            PSLog.s(TAG, "unregisterEncodeSurface " + surface.hashCode() + " " + videoEncoder);
            mWTSDK.unregisterEncodeSurface(surface);
        } else {
            PSLog.s(TAG, "unregisterEncodeSurface but surface is null");
        }
    }

    /**
     * An encoder's surface may still be null when it is added; such encoders are skipped and
     * retried. Example: two video encoders, only one surface ready, so the first pass registers
     * one, 1 < 2, and the task reposts itself after 15 ms. The first pass runs on the thread
     * calling addEncoder, and later passes run on the main thread.
     */
    private final Runnable mRegisterEncodeSurfaceTask = new Runnable() {
        @Override
        public void run() {
            // retries on the main handler until every encoder surface is registered
            synchronized (WTCameraSource.this) {
                int size = mEncoders.size();
                for (int i = 0; i < size; i++) {
                    PSLog.d(TAG, "try to register encoder surface...");
                    MediaEncoder mediaEncoder = mEncoders.get(i);
                    if (mediaEncoder instanceof VideoEncoder && !mRegisteredEncoders.contains(mediaEncoder)) {
                        VideoEncoder videoEncoder = (VideoEncoder) mediaEncoder;
                        Surface surface = videoEncoder.getEncoderSurface();
                        if (surface != null) {
                            doRegisterEncoderSurface(videoEncoder, surface);
                        }
                    }
                }
                // addEncoder here forwards only video encoders to the base list, so the two counts
                // are comparable.
                if (mRegisteredEncoders.size() < mEncoders.size()) {
                    mMainHandler.postDelayed(this, 15);
                } else {
                    PSLog.s(TAG, "all encoder surface registered!");
                }
            }
        }
    };

    @Override
    public int start() {
        PSLog.s(TAG, "start");
        FrameSize frameSize = mCamera1Producer.start();
        // A null size means the camera did not start; -1 is returned before any SDK call is made.
        if (frameSize == null) {
            return -1;
        } else {
            mVideoInputWidth = frameSize.getWidth();
            mVideoInputHeight = frameSize.getHeight();
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read into a local once, so the null check and the call both use
                // the same reference.
                TranscoderCallbacks.PreviewCallback previewCallback = mPreviewCallback;
                if (null != previewCallback) {
                    previewCallback.onPreviewSizeChanged(mVideoInputWidth, mVideoInputHeight);
                }
                mWTSDK.resume(mPreviewContainer.getContext(), VALIDATE_CODE);
                mWTSDK.setRenderFPS(mSourceFormat.fps());
                mWTSDK.updateDisplayView(mTextureView);
            }
        });
        return 0;
    }

    @Override
    public void onCameraOpened(Camera camera, int cameraId, int width, int height) {
        PSLog.s(TAG, "onCameraOpened " + cameraId + ", " + width + "*" + height);
        // Buffers are sized to the preview size the camera actually opened with.
        mPreviewBuffers.addCallbackBuffers(camera, new CameraCallbackBuffers.Size(width, height));
        // A one-element array lets the anonymous callback update a count for this camera session,
        // unlike the static frameCount.
        final int[] count = {0};
        mWTSDK.startPreview(
                camera, cameraId,
                new RenderCallback() {
                    @Override
                    public void onSurfaceRenderFinished() {
                        count[0]++;
                        frameCount++;
                        // Logs on renders 1, 126, 251 and so on, once every 125 frames.
                        if (count[0] % 125 == 1) {
                            PSLog.s(TAG, "onSurfaceRenderFinished" + count[0] + "times");
                        }
                        // Runs on the SDK's render thread; the lock keeps the encoder list and
                        // registered set stable against concurrent add, remove and restart.
                        synchronized (WTCameraSource.this) {
                            int size = mEncoders.size();
                            for (int i = 0; i < size; i++) {
                                MediaEncoder mediaEncoder = mEncoders.get(i);
                                if (mediaEncoder instanceof VideoEncoder) {
                                    VideoEncoder videoEncoder = (VideoEncoder) mediaEncoder;
                                    // Encoders still waiting for a surface or in the middle of a
                                    // restart are skipped.
                                    if (mRegisteredEncoders.contains(videoEncoder)) {
                                        videoEncoder.drainEncoder();
                                    }
                                }
                            }
                        }
                    }
                }
        );

    }

    @Override
    public void stop() {
        PSLog.s(TAG, "stop");
        // Encoder surfaces are detached first; the SDK preview is destroyed in the producer's stop
        // callback, and pause is posted to the main thread.
        unregisterAllEncoders();
        mCamera1Producer.stop(new Action0() {
            @Override
            public void call() {
                mWTSDK.destroyPreview();
            }
        });
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mWTSDK.pause();
            }
        });
    }

    @Override
    public void destroy() {
        // Unlike stop, this also releases the preview buffers inside the stop callback and then
        // destroys the producer.
        super.destroy();
        unregisterAllEncoders();
        mCamera1Producer.stop(new Action0() {
            @Override
            public void call() {
                mWTSDK.destroyPreview();
                mPreviewBuffers.release();
            }
        });
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mWTSDK.pause();
            }
        });
        mCamera1Producer.destroy();
    }


    /**
     * Unregisters the current surface of each registered video encoder, then empties the set so
     * the render callback drains none of them.
     */
    private synchronized void unregisterAllEncoders() {
        int size = mEncoders.size();
        for (int i = 0; i < size; i++) {
            MediaEncoder encoder = mEncoders.get(i);
            if (encoder instanceof VideoEncoder && mRegisteredEncoders.contains(encoder)) {
                doUnregisterEncoderSurface((VideoEncoder) encoder, ((VideoEncoder) encoder).getEncoderSurface());
            }
        }
        mRegisteredEncoders.clear();
    }


    @Override
    public void addEncoder(MediaEncoder encoder) {
        // Non-video encoders are ignored and never reach the base class. The task runs at once on
        // this thread, so an encoder whose surface is ready is registered before this returns.
        if (encoder instanceof VideoEncoder) {
            super.addEncoder(encoder);
            mRegisterEncodeSurfaceTask.run();
        }
    }

    @Override
    public boolean removeEncoder(MediaEncoder encoder) {
        super.removeEncoder(encoder);
        if (encoder instanceof VideoEncoder) {
            VideoEncoder videoEncoder = (VideoEncoder) encoder;
            // Runs even for an encoder that was never registered; the surface is unregistered from
            // the SDK before the encoder leaves the set.
            doUnregisterEncoderSurface(videoEncoder, videoEncoder.getEncoderSurface());
            mRegisteredEncoders.remove(encoder);
        }
        return false;
    }

    @Override
    public synchronized void onEncoderPostRestart(VideoEncoder videoEncoder, Surface surface) {
        super.onEncoderPostRestart(videoEncoder, surface);
        PSLog.s(TAG, "onEncoderPostRestart " + videoEncoder);
        doRegisterEncoderSurface(videoEncoder, surface);
    }

    @Override
    public void onEncoderPreRestart(VideoEncoder videoEncoder, Surface surface) {
        super.onEncoderPreRestart(videoEncoder, surface);
        PSLog.s(TAG, "onEncoderPreRestart " + videoEncoder);
        doUnregisterEncoderSurface(videoEncoder, surface);
        mRegisteredEncoders.remove(videoEncoder);
    }

    @Override
    public TextureView getPreview() {
        return mTextureView;
    }

    @Override
    public int getMinExposure() {
        return mCamera1Producer.getMinExposure();
    }

    @Override
    public int getMaxExposure() {
        return mCamera1Producer.getMaxExposure();
    }

    @Override
    public float getExposureStep() {
        return mCamera1Producer.getExposureStep();
    }

    @Override
    public void setExposure(int extraExposure) {
        mCamera1Producer.setExposure(extraExposure);
    }

    @Override
    public void setFocus(float px, float py) {
        mCamera1Producer.setFocus(px, py);
    }

    @Override
    public boolean toggleTorch(boolean enabled) {
        return mCamera1Producer.toggleTorch(enabled);
    }

    @Override
    public void switchCamera(int cameraId) {
        // Keeps the current input size and applies the new camera id; the empty stop callback
        // leaves the SDK preview alive, and reopening the camera triggers onCameraOpened, which
        // starts the SDK preview on the new camera.
        super.switchCamera(cameraId);

        mCamera1Producer.reconfigure(mVideoInputWidth, mVideoInputHeight, cameraId);
        mCamera1Producer.stop(new Action0() {
            @Override
            public void call() {
                //do nothing
            }
        });
        mCamera1Producer.start();
    }

    @Override
    public void setZoomIn(boolean zoomIn) {
        mCamera1Producer.setZoomIn(zoomIn);
    }

    @Override
    public void changeFps(int fps) {
        // Changes only the SDK render rate; camera settings are left untouched.
        mWTSDK.setRenderFPS(fps);
    }

    /**
     * Preview views set by preparePreview.
     */
    private ViewGroup mPreviewContainer;
    private FrameLayout mPreviewWrapper;
    private WTTextureView mTextureView;

    @Override
    public void preparePreview(ViewGroup previewContainer, FrameLayout previewWrapper) {
        super.preparePreview(previewContainer, previewWrapper);
        mPreviewContainer = previewContainer;
        // With no wrapper supplied, a full-size FrameLayout is created and added to the container;
        // a supplied wrapper is used as it is and is not added here.
        if (null == previewWrapper) {
            mPreviewWrapper = new FrameLayout(mPreviewContainer.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mPreviewWrapper.setLayoutParams(layoutParams);
            mPreviewContainer.addView(mPreviewWrapper);
        } else {
            mPreviewWrapper = previewWrapper;
        }

        // A new texture view is created on each call; start passes it to the SDK through
        // updateDisplayView.
        mTextureView = new WTTextureView(mPreviewContainer.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mTextureView.setLayoutParams(layoutParams);
        mPreviewWrapper.addView(mTextureView);
    }

    @Override
    public void destroyPreview(boolean forceRemove) {
        super.destroyPreview(forceRemove);
        // forceRemove detaches only the texture view; otherwise the whole wrapper, still holding
        // the texture view, is removed from the container.
        if (forceRemove) {
            mPreviewWrapper.removeView(mTextureView);
        } else {
            mPreviewContainer.removeView(mPreviewWrapper);
        }
    }

    @Override
    public FrameLayout getPreviewWrapper() {
        return mPreviewWrapper;
    }

    public void setSpecialEffect(FaceType faceType, int value) {
        // The face type and value go straight to the SDK.
        mWTSDK.setFaceArg(faceType, value);
    }

    public void setNeedBeautify(boolean needBeautify) {
        // Turns all SDK effects on or off together.
        mWTSDK.setAllEffectsEnable(needBeautify);
    }
}
