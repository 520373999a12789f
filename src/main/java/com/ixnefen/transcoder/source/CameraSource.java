/*
 * Wraps a VideoCapturer, either a camera or a screen capturer, that delivers frames through a
 * surface helper running its own capture thread. When capture starts, the capturer reports the
 * input size and rotation. Once both that size and a TextureView surface are known, the
 * preprocessor is told on the capture thread to create its surface and size it. Texture frames
 * pass through the preprocessor and then go to every registered encoder under the mEncoders lock.
 * Raw byte frames go either to the encoders or to the preprocessor, depending on useEncoders.
 * Torch, exposure, focus, zoom and camera switching take effect only when the capturer is a
 * CameraCapturer.
 */
package com.ixnefen.transcoder.source;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Looper;
import android.view.TextureView;

import com.ixnefen.third_party.CameraCapturer;
import com.ixnefen.third_party.CameraEnumerator;
import com.ixnefen.third_party.CameraVideoCapturer;
import com.ixnefen.third_party.EglBase;
import com.ixnefen.third_party.GlobalLayoutListenerWrapper;
import com.ixnefen.third_party.ScreenCapturer;
import com.ixnefen.third_party.TextureBufferImpl;
import com.ixnefen.third_party.ThreadUtils;
import com.ixnefen.third_party.VideoCapturer;
import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.encoder.SizedVideoEncoder;
import com.ixnefen.transcoder.encoder.VideoEncoder;
import com.ixnefen.transcoder.preprocessor.FramePreprocessor;
import com.ixnefen.transcoder.utils.DeviceUtil;

import java.util.concurrent.CountDownLatch;

public class CameraSource extends VideoSource
    implements TextureView.SurfaceTextureListener, VideoCapturer.CapturerObserver {

  public static final int TYPE_CAMERA = 1;
  public static final int TYPE_EXTERNAL = 6;
  private static final String TAG = "CameraSource";
  private static final String CAPTURER_THREAD_NAME = "VideoCapturerThread";

  /**
   * Counts onCaptureError calls since the last resetErrorCount; the first two restart capture and
   * the third reports an error instead.
   */
  private int errorCount;
  protected final VideoCapturer capturer;
  private volatile int cameraId;
  /**
   * Set by start before capture is requested and cleared by stop; it gates stop and whether
   * surface size changes reach the preprocessor.
   */
  private volatile boolean started;
  private final FramePreprocessor preprocessor;
  /**
   * Set by onSurfaceTextureAvailable together with the surface size; notifySurfaceReady waits for
   * it.
   */
  private volatile boolean surfaceReady;
  private volatile int surfaceWidth;
  private volatile int surfaceHeight;
  /**
   * Rotation reported by the capturer in onCapturerStarted; switchCamera resets it to 0 until the
   * next report.
   */
  private volatile int rotation;
  private final boolean useEncoders;
  /**
   * Owns the capture thread's handler, which runOnCaptureThread and destroy use; it stays null if
   * creation fails, and start then returns -1.
   */
  protected GlobalLayoutListenerWrapper surfaceHelper;

  public CameraSource(
      Context context,
      int id,
      int type,
      EglBase.Context eglContext,
      TranscoderConfigV2.SourceFormat format,
      int cameraId,
      FramePreprocessor preprocessor,
      boolean useEncoders) {
    // Builds a CameraCapturer for the device name enumerated at cameraId and routes its camera
    // errors through CameraErrorHandler.
    this(
        context,
        id,
        type,
        eglContext,
        format,
        cameraId,
        preprocessor,
        useEncoders,
        new CameraCapturer(
            CameraEnumerator.getDeviceName(cameraId),
            new CameraErrorHandler(),
            true,
            true));
  }

  protected CameraSource(
      Context context,
      int id,
      int type,
      EglBase.Context eglContext,
      TranscoderConfigV2.SourceFormat format,
      int cameraId,
      FramePreprocessor preprocessor,
      boolean useEncoders,
      VideoCapturer capturer) {
    super(id, type, format);
    this.preprocessor = preprocessor;
    this.useEncoders = useEncoders;
    this.cameraId = cameraId;
    this.capturer = capturer;
    // A failed creation, whether it throws or returns null, ends up as a null surfaceHelper, so
    // the single check below reports both cases.
    try {
      surfaceHelper = GlobalLayoutListenerWrapper.create(CAPTURER_THREAD_NAME, eglContext);
      if (surfaceHelper == null) {
        throw new NullPointerException("Create SurfaceTextureHelper fail");
      }
    } catch (Exception exception) {
      // ignore
    }

    // On failure the capturer is never initialized and the constructor returns early, leaving the
    // source unable to start.
    if (surfaceHelper == null) {
      Transcoder.onError(new RuntimeException("Create SurfaceTextureHelper fail"), 1008);
      return;
    }
    // Registers this object as the capturer's observer, so the start, frame and error callbacks
    // below arrive here.
    this.capturer.initialize(surfaceHelper,  context, this);
  }

  /**
   * Only camera errors are reported, as error code 1001; every other camera event is ignored.
   */
  private static class CameraErrorHandler implements CameraVideoCapturer.CameraEventsHandler {

    @Override
    public void onCameraError(String errorDescription) {
      Transcoder.onError(new RuntimeException("onCameraError " + errorDescription), 1001);
    }

    @Override
    public void onCameraDisconnected() {
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
    }

    @Override
    public void onCameraOpening(String cameraName) {
    }

    @Override
    public void onFirstFrameAvailable() {
    }

    @Override
    public void onCameraClosed() {
    }
  }

  @Override
  public void onCapturerStarted(boolean success, int rotatedWidth, int rotatedHeight, int rotation) {
    PSLog.s(
        TAG,
        "onCapturerStarted "
            + (success ? "success" : "fail")
            + ", "
            + rotatedWidth
            + "x"
            + rotatedHeight
            + ", rotation "
            + rotation);

    // A failed start leaves the input size at 0, so notifySurfaceReady will not configure the
    // preprocessor.
    if (!success) {
      return;
    }
    // A screen capturer's reported size is stored swapped: a report of 1080x1920 becomes an input
    // of 1920x1080, mirroring the swap start makes when requesting it.
    if (capturer instanceof ScreenCapturer) {
      mVideoInputWidth = rotatedHeight;
      mVideoInputHeight = rotatedWidth;
    } else {
      mVideoInputWidth = rotatedWidth;
      mVideoInputHeight = rotatedHeight;
    }
    this.rotation = rotation;
    // Configures the preprocessor now only if the TextureView surface already exists; otherwise
    // onSurfaceTextureAvailable does it later.
    notifySurfaceReady();
  }

  @Override
  public void onCapturerStopped() {
  }

  @Override
  public void onCaptureError() {
    errorCount = errorCount + 1;
    PSLog.e(TAG, "onScreencastCaptureError " + errorCount + " times");

    // From the third error on, an error is reported and capture is left as it is; before that, the
    // screen capturer is reset and capture restarted, and start blocks for up to 8 seconds.
    if (errorCount >= 3) {
      Transcoder.onError(new RuntimeException("screencast  onCaptureError"),
          1007);
    } else {
      if (capturer instanceof ScreenCapturer) {
        ((ScreenCapturer) capturer).reset();
      }
      stop();
      start();
    }
  }

  @Override
  public void resetErrorCount() {
    errorCount = 0;
  }

  public int getCameraId() {
    return cameraId;
  }

  @Override
  public void destroy() {
    PSLog.s(TAG, "destroy");
    // The capturer is disposed first, so it stops producing frames before the preprocessor's
    // surface is torn down.
    capturer.dispose();
    if (surfaceHelper != null) {
      // onSurfaceDestroyed runs on the helper's thread, ahead of any queued work, waiting up to 8
      // seconds, so it has to happen before surfaceHelper.dispose().
      ThreadUtils.invokeAtFrontUninterruptibly(
          "CameraSource destroy",
          surfaceHelper.getHandler(),
          8_000,
          preprocessor::onSurfaceDestroyed);
      surfaceHelper.dispose();
    }
  }

  public int getRotation() {
    return rotation;
  }

  @Override
  public float getExposureStep() {
    // Any capturer other than a CameraCapturer reports 0 for the exposure step, maximum and
    // minimum.
    if (capturer instanceof CameraCapturer) {
      return ((CameraCapturer) capturer).getExposureStep();
    }
    return 0;
  }

  @Override
  public int getMaxExposure() {
    if (capturer instanceof CameraCapturer) {
      return ((CameraCapturer) capturer).getMaxExposure();
    }
    return 0;
  }

  @Override
  public int getMinExposure() {
    if (capturer instanceof CameraCapturer) {
      return ((CameraCapturer) capturer).getMinExposure();
    }
    return 0;
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    surfaceReady = true;
    surfaceWidth = width;
    surfaceHeight = height;
    notifySurfaceReady();
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    // The size is always recorded, but it reaches the preprocessor only while capture is started,
    // and then on the capture thread.
    surfaceWidth = width;
    surfaceHeight = height;
    if (started) {
      runOnCaptureThread(() -> onSurfaceChanged(width, height));
    }
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    // Returning false tells TextureView that it should not release the SurfaceTexture itself.
    return false;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }

  private void onSurfaceChanged(int width, int height) {
    preprocessor.onSurfaceChanged(width, height);
  }

  @Override
  public void onRawFrame(byte[] bytes, int offset, int len, int width, int height, long timestamp) {
    // With useEncoders set, each VideoEncoder in mEncoders gets the bytes together with their size
    // and timestamp, and entries of other types are skipped; otherwise only the byte array goes to
    // the preprocessor.
    if (useEncoders) {
      synchronized (mEncoders) {
        for (int i = 0, size = mEncoders.size(); i < size; i++) {
          if (mEncoders.get(i) instanceof VideoEncoder) {
            ((VideoEncoder) mEncoders.get(i))
                .encodeBuffer(bytes, offset, len, width, height, timestamp);
          }
        }
      }
    } else {
      preprocessor.onPreviewFrame(bytes);
    }
  }

  @Override
  public void onVideoFrame(VideoFrame videoFrame) {
    VideoFrame.Buffer buffer = videoFrame.getBuffer();
    // Only texture-backed frames can be preprocessed, so any other buffer is dropped without
    // reaching the encoders.
    if (!(buffer instanceof TextureBufferImpl)) {
      return;
    }
    int transTextureId =
        preprocessor.preprocess(
            ((VideoFrame.TextureBuffer) buffer).getTextureId(),
            mVideoInputWidth,
            mVideoInputHeight,
            videoFrame.getRotation());
    // preprocess returns -1 to drop the frame, -2 to keep the camera texture, or a new texture id
    // whose type follows the preprocessor's target: GL_TEXTURE_2D becomes RGB and anything else
    // OES.
    if (transTextureId == -1) {
      PSLog.s(TAG, "preprocessor abandon one frame");
      return;
    } else if (transTextureId == -2) {
      // keep the original texture
    } else if (preprocessor.getTargetType() == GLES20.GL_TEXTURE_2D) {
      ((TextureBufferImpl) buffer)
          .setTexture(transTextureId, VideoFrame.TextureBuffer.Type.RGB);
    } else {
      ((TextureBufferImpl) buffer)
          .setTexture(transTextureId, VideoFrame.TextureBuffer.Type.OES);
    }
    // push to mediaEncoder
    synchronized (mEncoders) {
      // Each encoder is handed the frame as a SizedVideoEncoder, under the same lock that
      // onRawFrame uses.
      for (int i = 0, size = mEncoders.size(); i < size; i++) {
        ((SizedVideoEncoder) mEncoders.get(i)).onFrame(videoFrame);
      }
    }
  }

  @Override
  public int start() {
    PSLog.s(TAG, "start");
    // Returns -1 without a surface helper and -2 for an unsupported capturer; otherwise it returns
    // 0, even when the start wait times out.
    if (surfaceHelper == null) {
      PSLog.e(TAG, "null mSurfaceTextureHelper");
      return -1;
    }
    // started is set before capture is requested, so surface size changes that arrive during
    // startup already reach the preprocessor.
    started = true;
    CountDownLatch latch = new CountDownLatch(1);
    if (capturer instanceof CameraCapturer) {
      capturer.startCapture(
          mSourceFormat.previewWidth(), mSourceFormat.previewHeight(), mSourceFormat.fps(), latch::countDown);
    } else if (capturer instanceof ScreenCapturer) {
      int w;
      int h;
      // At a screen rotation of 0 or 180 the preview size is requested swapped: 1280x720 at
      // rotation 0 requests 720x1280, while at 90 it stays 1280x720.
      if (DeviceUtil.screencastRotation() % 180 == 0) {
        w = mSourceFormat.previewHeight();
        h = mSourceFormat.previewWidth();
      } else {
        w = mSourceFormat.previewWidth();
        h = mSourceFormat.previewHeight();
      }
      capturer.startCapture(w, h, mSourceFormat.fps(), latch::countDown);
    } else {
      PSLog.e(TAG, "wrong capturer instance");
      return -2;
    }
    // Blocks the caller until the capturer's start callback counts down the latch; after 8 seconds
    // it reports error 1001 but continues.
    if (!ThreadUtils.awaitUninterruptibly(latch, 8_000)) {
      Transcoder.onError(new RuntimeException("start camera capture timeout"), 1001);
    }
    PSLog.s(TAG, "start finish");
    return 0;
  }

  @Override
  public void stop() {
    if (capturer != null && started) {
      PSLog.s(TAG, "Stop video source.");
      // Clearing the input size makes notifySurfaceReady wait for the next onCapturerStarted
      // before reconfiguring.
      mVideoInputWidth = 0;
      mVideoInputHeight = 0;
      try {
        capturer.stopCapture();
      } catch (InterruptedException exception) {
        // An interrupted stop is only printed, and started is still cleared.
        exception.printStackTrace();
      }
      started = false;
    }
  }

  @Override
  public void switchCamera(int cameraId) {
    // Size and rotation are cleared until the new camera reports them; cameraId is updated even
    // when the capturer cannot switch.
    mVideoInputWidth = 0;
    mVideoInputHeight = 0;
    rotation = 0;
    this.cameraId = cameraId;
    if (capturer instanceof CameraCapturer) {
      ((CameraCapturer) capturer).switchCamera(cameraId, null);
    }
  }

  @Override
  public boolean toggleTorch(boolean status) {
    if (capturer instanceof CameraCapturer) {
      return ((CameraCapturer) capturer).toggleTorch(status);
    }
    return false;
  }

  @Override
  public void setExposure(int exposure) {
    if (capturer instanceof CameraCapturer) {
      ((CameraCapturer) capturer).setExposure(exposure);
    }
  }

  @Override
  public void setFocus(float x, float y) {
    if (capturer instanceof CameraCapturer) {
      ((CameraCapturer) capturer).setFocus(x, y);
    }
  }

  @Override
  public void setZoomIn(boolean zoomIn) {
    if (capturer instanceof CameraCapturer) {
      ((CameraCapturer) capturer).setZoomIn(zoomIn);
    }
  }

  private void notifySurfaceReady() {
    // Both a known capture size and an available surface are required, so whichever of the two
    // events arrives second triggers the update.
    if (mVideoInputWidth == 0 || !surfaceReady) {
      return;
    }
    runOnCaptureThread(this::updatePreprocessorSurface);
  }

  private void updatePreprocessorSurface() {
    // The preprocessor's surface is created before it is given its size.
    preprocessor.onSurfaceCreated();
    preprocessor.onSurfaceChanged(surfaceWidth, surfaceHeight);
  }

  private void runOnCaptureThread(Runnable runnable) {
    // The surface helper may have failed to be created
    if (surfaceHelper == null) {
      return;
    }
    // Runs inline when already on the helper's looper, and otherwise posts to it; a null helper
    // means the runnable is silently dropped.
    if (Looper.myLooper() == surfaceHelper.getHandler().getLooper()) {
      runnable.run();
    } else {
      surfaceHelper.getHandler().post(runnable);
    }
  }
}
