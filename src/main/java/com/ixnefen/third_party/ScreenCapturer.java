package com.ixnefen.third_party;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.view.Surface;

/**
 * Captures the screen through MediaProjection into the helper's SurfaceTexture (after WebRTC's
 * ScreenCapturerAndroid). Frame timestamps are shifted by the offset set with
 * setTimestampOffset.
 */
@TargetApi(21)
public class ScreenCapturer implements VideoCapturer {
  private static final int DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC
      | DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION;

  private final Intent permissionResultData;
  private final MediaProjection.Callback projectionCallback;
  private GlobalLayoutListenerWrapper surfaceHelper;
  private Context context;
  private CapturerObserver observer;
  private MediaProjectionManager projectionManager;
  private MediaProjection projection;
  private VirtualDisplay virtualDisplay;
  private Surface surface;
  private volatile long timestampOffsetNs;
  private int width;
  private int height;

  public ScreenCapturer(Intent permissionResultData, MediaProjection.Callback projectionCallback) {
    this.permissionResultData = permissionResultData;
    this.projectionCallback = projectionCallback;
  }

  @Override
  public void initialize(GlobalLayoutListenerWrapper surfaceHelper, Context context, CapturerObserver observer) {
    this.surfaceHelper = surfaceHelper;
    this.context = context;
    this.observer = observer;
    this.projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
  }

  /** Shifts the timestamps of the frames to come by offset nanoseconds. */
  public void setTimestampOffset(long offset) {
    timestampOffsetNs = offset;
  }

  @Override
  public synchronized void startCapture(final int width, final int height, int fps, final Runnable onStarted) {
    this.width = width;
    this.height = height;
    final Handler handler = surfaceHelper.getHandler();
    handler.post(new Runnable() {
      @Override
      public void run() {
        try {
          if (projectionManager == null || permissionResultData == null) {
            observer.onCapturerStarted(false, 0, 0, 0);
            observer.onCaptureError();
            return;
          }
          projection = projectionManager.getMediaProjection(Activity.RESULT_OK, permissionResultData);
          if (projection == null) {
            observer.onCapturerStarted(false, 0, 0, 0);
            observer.onCaptureError();
            return;
          }
          projection.registerCallback(projectionCallback, handler);
          surfaceHelper.setFrameInfo(width, height, 0);
          surfaceHelper.startListening(new GlobalLayoutListenerWrapper.FrameListener() {
            @Override
            public void onFrame(VideoFrame frame) {
              VideoFrame out = new VideoFrame();
              out.set(frame.getBuffer(), frame.getRotation(), 1, frame.getTimestampNs() + timestampOffsetNs);
              observer.onVideoFrame(out);
            }
          });
          createVirtualDisplay();
          observer.onCapturerStarted(true, width, height, 0);
        } catch (RuntimeException e) {
          observer.onCapturerStarted(false, 0, 0, 0);
          observer.onCaptureError();
        } finally {
          if (onStarted != null) {
            onStarted.run();
          }
        }
      }
    });
  }

  private void createVirtualDisplay() {
    surface = new Surface(surfaceHelper.getSurfaceTexture());
    int dpi = context.getResources().getDisplayMetrics().densityDpi;
    virtualDisplay = projection.createVirtualDisplay("ScreenCapturer", width, height, dpi, DISPLAY_FLAGS,
        surface, null, null);
  }

  /** Drops the current projection so that the next start asks for a new one. */
  public synchronized void reset() {
    ThreadUtils.invokeAtFrontUninterruptibly("reset", surfaceHelper.getHandler(), 8000L, new Runnable() {
      @Override
      public void run() {
        releaseProjection();
      }
    });
  }

  private void releaseProjection() {
    surfaceHelper.startListening(null);
    if (virtualDisplay != null) {
      virtualDisplay.release();
      virtualDisplay = null;
    }
    if (surface != null) {
      surface.release();
      surface = null;
    }
    if (projection != null) {
      projection.unregisterCallback(projectionCallback);
      projection.stop();
      projection = null;
    }
  }

  @Override
  public synchronized void stopCapture() throws InterruptedException {
    if (surfaceHelper == null) {
      return;
    }
    ThreadUtils.invokeAtFrontUninterruptibly("stopCapture", surfaceHelper.getHandler(), 8000L, new Runnable() {
      @Override
      public void run() {
        releaseProjection();
        observer.onCapturerStopped();
      }
    });
  }

  @Override
  public synchronized void dispose() {
    if (surfaceHelper == null) {
      return;
    }
    ThreadUtils.invokeAtFrontUninterruptibly("dispose", surfaceHelper.getHandler(), 8000L, new Runnable() {
      @Override
      public void run() {
        releaseProjection();
      }
    });
  }
}
