/*
 * Records the camera preview that WTSDK renders into one segment file per recording, and can later
 * merge those segments into one result. startRecord sets isRecording, then sets up on a worker
 * thread: a muxer at the segment path, a video encoder whose input surface is registered with the
 * SDK and drained in onSurfaceRenderFinished after each frame, and an AAC encoder fed by OpenSL
 * capture. stopRecord drains and tears these down on its own worker thread. Both workers lock the
 * recorder instance, so setup and teardown never overlap. Camera callbacks start and destroy the
 * preview, and background music follows the recording through MediaPlayerWrapper.
 */
package net.fenberen.android.dokidoki.media;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.brivivo.wutasdk.RenderCallback;
import com.brivivo.wutasdk.WTSDK;
import com.brivivo.wutasdk.view.WTTextureView;

import java.io.IOException;

import logging.log.Logger2;
import lib.camera.core.CameraCallback;
import lib.camera.core.CameraController;
import net.fenberen.android.dokidoki.live.SnowStickerManager;
import net.fenberen.android.dokidoki.media.audio.AacEncoder;
import net.fenberen.android.dokidoki.media.audio.AudioCapture;
import net.fenberen.android.dokidoki.media.audio.OpenSLCapture;
import net.fenberen.android.dokidoki.media.video.VideoEncoder;
import net.fenberen.android.dokidoki.video.player.MediaPlayerWrapper;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.ToastUtils;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoRecorder2 implements CameraCallback, RenderCallback {

    // video params
    private int mWidth = 720;
    private int mHeight = 1280;
    private int mFPS = 25;
    /**
     * The video bitrate passed to VideoEncoder is 1200 × 4000 = 4,800,000 bits per second.
     */
    private int mVideoBps = 1200 * 4000;

    // audio params
    private double speed = 1;
    private int mSampleRate = 44100;
    private int mChannelCount = 1;

    /**
     * Set on the caller's thread before each worker starts; the start worker reads it under the
     * lock to decide whether to build the pipeline.
     */
    private boolean isRecording = false;
    private String mBgmPath;

    private WTSDK mSdk = WTSDK.sdk;
    private SnowStickerManager mLiveSession;
    private CameraController mCameraController;
    private WTTextureView mDisplayView;

    private VideoEncoder mVideoEncoder;
    private AudioCapture mAudioCapture;
    private AacEncoder mAacEncoder;
    private MediaMuxerWrapper mMuxer;
    private RecordListener mListener;

    /**
     * Results and RecordCallbacks are posted here so they run on the main thread; workers copy it
     * to a local and null-check it because release() clears it.
     */
    private volatile Handler mHandler = new Handler(Looper.getMainLooper());

    public VideoRecorder2(WTTextureView displayView, SnowStickerManager liveSession, CameraController controller) {
        bindViews(displayView, liveSession, controller);

        // Capture is created and prepared once per recorder; each recording only attaches a new
        // encoder and starts or stops it.
        mAudioCapture = new OpenSLCapture(mSampleRate, mChannelCount);
        mAudioCapture.prepare();
    }

    @Override
    public void onSurfaceRenderFinished() {
        // Runs after each rendered frame while recording, pulling encoded output with a non-final
        // drain (stopRecord uses drain(true)); exceptions are only printed.
        if (mVideoEncoder != null && isRecording) {
            try {
                mVideoEncoder.drain(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void pauseBgm() {
        // No music path means no music, so this, startBgm and seekBgm all return early.
        if (TextUtils.isEmpty(mBgmPath)) return;

        try {
            MediaPlayerWrapper.getInstance().pause();
        } catch (Exception e) {
            e.printStackTrace();
            String msg = "pause bgm failed!\n" + e.getMessage();
            ToastUtils.showToast(msg);
            Logger2.error(msg);
        }
    }

    private void startBgm() {
        if (TextUtils.isEmpty(mBgmPath)) return;

        try {
            MediaPlayerWrapper.getInstance().prepareSource(mBgmPath);
            // Positions the music at VideoRecorder's getDuration() before playing, rather than at
            // zero.
            MediaPlayerWrapper.getInstance().seek(VideoRecorder.getInstance().getDuration());
            MediaPlayerWrapper.getInstance().start();
        } catch (IOException e) {
            e.printStackTrace();
            String msg = "start bgm failed!\n" + e.getMessage();
            ToastUtils.showToast(msg);
            Logger2.error(msg);
        }
    }

    /**
     * stopRecord returns before teardown finishes, so the session pause and camera close can run
     * while the stop worker is still draining.
     */
    public void pause() {
        stopRecord();
        mLiveSession.pause();
        mCameraController.closeCamera();
    }

    public void resume() {
        // Reopening the camera leads to onCameraOpened, which restarts the preview.
        mCameraController.openCamera();
        mLiveSession.resume();
    }

    /**
     * This must be the last call. mHandler is null afterwards, and start, stop and merge all post
     * their results through it, so a start, stop or merge still running then drops its result.
     */
    public void release() {
        mAudioCapture.release();
        mCameraController.release();

        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void startRecord(final RecordCallback callback) {
        // Set synchronously so that isRecording() is true at once and a stopRecord issued right
        // after is not ignored.
        isRecording = true;
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                // Start and stop threads lock the same monitor. If stop takes it first, isRecording
                // is already false here and setup is skipped.
                synchronized (VideoRecorder2.this) {
                    if (isRecording) {
                        try {
                            // startSegment() runs before getLastSegmentPath() is read for the
                            // muxer.
                            VideoRecorder.getInstance().startSegment();

                            mMuxer = new MediaMuxerWrapper(VideoRecorder.getInstance().getLastSegmentPath());
                            mVideoEncoder = new VideoEncoder(mWidth, mHeight, mVideoBps, mFPS, mMuxer);
                            // AAC at 64000 bits per second, with input sized by the capture's
                            // buffer size; both encoders share one muxer.
                            mAacEncoder = new AacEncoder(mSampleRate, mChannelCount, 64000, mAudioCapture.getBufferSize(), mMuxer);
                            mAudioCapture.setEncoder(mAacEncoder);

                            mVideoEncoder.setRate(speed);
                            mAacEncoder.setSpeed(speed);

                            VideoRecorder.getInstance().startTimer();
                            // Once registered, the SDK renders into the encoder's input surface,
                            // and each frame is then drained by onSurfaceRenderFinished.
                            mSdk.registerEncodeSurface(mVideoEncoder.getInputSurface(), mWidth, mHeight);
                            mAudioCapture.start();

                            startBgm();

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Clearing the flag stops per-frame draining and makes a later
                            // stopRecord return early; partial objects are only released, and
                            // onError with type 1 runs on this worker thread.
                            isRecording = false;
                            releasePartialRecord();
                            if (mListener != null)
                                mListener.onError(1, e.getMessage());
                        }
                    }

                    // The callback is posted whether setup succeeded, failed or was skipped.
                    Handler handler = mHandler;
                    if (callback != null && handler != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDone();
                            }
                        });
                }
            }
        }, "start-record", true).start();
    }

    public void stopRecord() {
        stopRecord(null);
    }

    public void stopRecord(final RecordCallback callback) {
        // A second call, or one made while not recording, does nothing, and its callback is never
        // called.
        if (!isRecording())
            return;

        isRecording = false;

        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                synchronized (VideoRecorder2.this) {
                    // The encoder is null when setup was skipped or failed; nothing to tear down.
                    if (mVideoEncoder != null) {
                        // Video is flushed with drain(true) before stop, audio capture stops
                        // before the AAC encoder, and the muxer is stopped last, after both
                        // encoders have finished.
                        VideoRecorder.getInstance().stopTimer();
                        mVideoEncoder.drain(true);
                        mVideoEncoder.stop();
                        mVideoEncoder.release();
                        mSdk.unregisterEncodeSurface(mVideoEncoder.getInputSurface());
                        mVideoEncoder = null;
                        mAudioCapture.stop();
                        mAacEncoder.stop();
                        mAacEncoder.release();
                        mAacEncoder = null;
                        if (mMuxer != null) {
                            mMuxer.stop();
                            mMuxer.release();
                            mMuxer = null;
                        }
                    }

                    // Music pauses even when nothing was torn down.
                    pauseBgm();

                    Handler handler = mHandler;
                    if (callback != null && handler != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDone();
                            }
                        });

                }

            }
        }, "stop-record", true).start();
    }

    /**
     * Used only when startRecord fails; objects are released without stop, and each is
     * null-checked because the failure can come after any construction step.
     */
    private void releasePartialRecord() {
        if (mVideoEncoder != null) {
            mVideoEncoder.release();
            mVideoEncoder = null;
        }
        if (mAacEncoder != null) {
            mAacEncoder.release();
            mAacEncoder = null;
        }
        if (mMuxer != null) {
            mMuxer.release();
            mMuxer = null;
        }
    }

    private void bindViews(WTTextureView displayView, SnowStickerManager liveSession, CameraController cameraController) {
        mLiveSession = liveSession;
        mCameraController = cameraController;
        mDisplayView = displayView;

        // Registering itself as the camera callback is what links camera open and close to preview
        // start and destroy.
        mCameraController.setCameraCallback(this);
    }

    public void setBgmPath(String bgmPath) {
        mBgmPath = bgmPath;
    }

    public void seekBgm(int posMS) {
        if (TextUtils.isEmpty(mBgmPath)) return;

        MediaPlayerWrapper.getInstance().seek(posMS);
    }

    public void mergeVideo() {
        Logger2.debug("mux");
        // With no pending merge and a listener set, the existing result path is reported at once;
        // with no listener, the merge runs anyway.
        if (!VideoRecorder.getInstance().hasPendingMerge() && mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFinished(VideoRecorder.getInstance().getResultPath());
                }
            });
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A nice value of -1 gives the merge thread slightly more than default priority.
                Process.setThreadPriority(-1);

                try {
                    VideoRecorder.getInstance().mergeSegments();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors are reported with type 3 on the merge thread, and onFinished is then
                    // skipped.
                    if (mListener != null)
                        mListener.onError(3, e.getMessage());
                    return;
                }

                Handler handler = mHandler;
                if (mListener != null && handler != null)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onFinished(VideoRecorder.getInstance().getResultPath());
                        }
                    });
            }
        }, "merge-video").start();
    }

    public void setRecordListener(RecordListener listener) {
        mListener = listener;
    }

    //------------------------------------------
    // camera callback
    @Override
    public void onCameraOpened(Camera camera, int cameraId) {
        Logger2.debug("camera opened >> ref %s, id %s", camera, cameraId);
        // Preview runs at 25 fps, the same as mFPS, and this recorder is passed as the
        // RenderCallback through which onSurfaceRenderFinished is reached.
        mSdk.setRenderFPS(25);
        mSdk.updateDisplayView(mDisplayView);
        mSdk.startPreview(camera, cameraId, this);
    }

    @Override
    public void onCameraOpenFailed(boolean isFrontCamera) {
        Logger2.debug("camera open failed! front camera >> %s", isFrontCamera);
        // Reported with type 4 on the thread that delivers camera callbacks.
        if (mListener != null)
            mListener.onError(4, "camera open failed");
    }

    @Override
    public void onCameraClosed(boolean isFrontCamera) {
        Logger2.debug("camera closed. front camera >> %s", isFrontCamera);
        // Runs on every close, including the one from pause().
        mSdk.destroyPreview();
    }

    //-------------------------------------
    // callbacks
    public interface RecordListener {
        void onFinished(String fullPath);
        void onError(int type, String msg);
    }

    public interface RecordCallback {
        /**
         * Called on the main thread once a start or stop worker finishes, whether or not it
         * succeeded.
         */
        void onDone();
    }
}
