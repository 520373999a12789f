package com.ixnefen.third_party;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Captures a Camera1 camera into the helper's SurfaceTexture (after WebRTC's Camera1Capturer).
 * All camera calls run on the helper's thread; the frames reach the observer as OES texture
 * frames.
 */
@SuppressWarnings("deprecation")
public class CameraCapturer implements CameraVideoCapturer {
  private static final int FOCUS_AREA_SIZE = 100;

  private final CameraEventsHandler eventsHandler;
  private final boolean captureToTexture;
  private final boolean mirrorFront;
  private String deviceName;
  private GlobalLayoutListenerWrapper surfaceHelper;
  private Handler cameraHandler;
  private Context context;
  private CapturerObserver observer;
  private Camera camera;
  private Camera.CameraInfo info;
  private boolean firstFrame;
  private int width;
  private int height;
  private int fps;

  public CameraCapturer(String deviceName, CameraEventsHandler eventsHandler, boolean captureToTexture,
      boolean mirrorFront) {
    this.deviceName = deviceName;
    this.eventsHandler = eventsHandler;
    this.captureToTexture = captureToTexture;
    this.mirrorFront = mirrorFront;
  }

  @Override
  public void initialize(GlobalLayoutListenerWrapper surfaceHelper, Context context, CapturerObserver observer) {
    this.surfaceHelper = surfaceHelper;
    this.cameraHandler = surfaceHelper.getHandler();
    this.context = context;
    this.observer = observer;
  }

  @Override
  public void startCapture(final int width, final int height, final int fps, final Runnable onStarted) {
    this.width = width;
    this.height = height;
    this.fps = fps;
    cameraHandler.post(new Runnable() {
      @Override
      public void run() {
        try {
          openCamera();
        } finally {
          if (onStarted != null) {
            onStarted.run();
          }
        }
      }
    });
  }

  private void openCamera() {
    int index = CameraEnumerator.getCameraIndex(deviceName);
    if (index < 0) {
      observer.onCapturerStarted(false, 0, 0, 0);
      eventsHandler.onCameraError("Unknown camera " + deviceName);
      return;
    }
    eventsHandler.onCameraOpening(deviceName);
    try {
      camera = Camera.open(index);
      info = CameraEnumerator.getCameraInfo(index);
      Camera.Parameters params = camera.getParameters();
      Camera.Size size = closestSize(params.getSupportedPreviewSizes(), width, height);
      if (size != null) {
        params.setPreviewSize(size.width, size.height);
        width = size.width;
        height = size.height;
      }
      int[] range = closestFpsRange(params.getSupportedPreviewFpsRange(), fps * 1000);
      if (range != null) {
        params.setPreviewFpsRange(range[0], range[1]);
      }
      List<String> focusModes = params.getSupportedFocusModes();
      if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
      }
      camera.setParameters(params);
      camera.setPreviewTexture(surfaceHelper.getSurfaceTexture());
      int rotation = info == null ? 0 : info.orientation;
      surfaceHelper.setFrameInfo(width, height, rotation);
      firstFrame = true;
      surfaceHelper.startListening(new GlobalLayoutListenerWrapper.FrameListener() {
        @Override
        public void onFrame(VideoFrame frame) {
          if (firstFrame) {
            firstFrame = false;
            eventsHandler.onFirstFrameAvailable();
          }
          int flag = isFrontFacing() && mirrorFront ? 0 : 1;
          VideoFrame out = new VideoFrame();
          out.set(frame.getBuffer(), frame.getRotation(), flag, frame.getTimestampNs());
          observer.onVideoFrame(out);
        }
      });
      camera.startPreview();
      observer.onCapturerStarted(true, width, height, rotation);
    } catch (IOException | RuntimeException e) {
      releaseCamera();
      observer.onCapturerStarted(false, 0, 0, 0);
      eventsHandler.onCameraError("Failed to open camera: " + e.getMessage());
    }
  }

  private boolean isFrontFacing() {
    return info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
  }

  private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
    if (sizes == null || sizes.isEmpty()) {
      return null;
    }
    Camera.Size best = sizes.get(0);
    long bestDiff = Long.MAX_VALUE;
    for (Camera.Size s : sizes) {
      long diff = Math.abs(s.width - width) + Math.abs(s.height - height);
      if (diff < bestDiff) {
        bestDiff = diff;
        best = s;
      }
    }
    return best;
  }

  private static int[] closestFpsRange(List<int[]> ranges, int fps) {
    if (ranges == null || ranges.isEmpty()) {
      return null;
    }
    int[] best = ranges.get(0);
    int bestDiff = Integer.MAX_VALUE;
    for (int[] r : ranges) {
      int diff = Math.abs(r[1] - fps) + Math.abs(r[0] - fps) / 2;
      if (diff < bestDiff) {
        bestDiff = diff;
        best = r;
      }
    }
    return best;
  }

  @Override
  public void stopCapture() throws InterruptedException {
    ThreadUtils.invokeAtFrontUninterruptibly("stopCapture", cameraHandler, 8000L, new Runnable() {
      @Override
      public void run() {
        releaseCamera();
        observer.onCapturerStopped();
      }
    });
  }

  private void releaseCamera() {
    if (surfaceHelper != null) {
      surfaceHelper.startListening(null);
    }
    if (camera != null) {
      try {
        camera.stopPreview();
      } catch (RuntimeException ignored) {
      }
      camera.release();
      camera = null;
      eventsHandler.onCameraClosed();
    }
  }

  @Override
  public void dispose() {
    if (cameraHandler == null) {
      return;
    }
    ThreadUtils.invokeAtFrontUninterruptibly("dispose", cameraHandler, 8000L, new Runnable() {
      @Override
      public void run() {
        releaseCamera();
      }
    });
  }

  /** Switches to the camera facing the given side (1 front, else back), keeping the capture size. */
  public void switchCamera(final int cameraId, final CameraSwitchHandler switchHandler) {
    final String name = CameraEnumerator.findCamera(cameraId);
    if (name == null) {
      if (switchHandler != null) {
        switchHandler.onCameraSwitchError("No camera for id " + cameraId);
      }
      return;
    }
    cameraHandler.post(new Runnable() {
      @Override
      public void run() {
        boolean running = camera != null;
        releaseCamera();
        deviceName = name;
        if (running) {
          openCamera();
        }
        if (switchHandler != null) {
          switchHandler.onCameraSwitchDone(isFrontFacing());
        }
      }
    });
  }

  /** Turns the flash light on or off; false when the camera has no torch. */
  public boolean toggleTorch(boolean on) {
    Camera camera = this.camera;
    if (camera == null) {
      return false;
    }
    try {
      Camera.Parameters params = camera.getParameters();
      List<String> modes = params.getSupportedFlashModes();
      String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
      if (modes == null || !modes.contains(mode)) {
        return false;
      }
      params.setFlashMode(mode);
      camera.setParameters(params);
      return true;
    } catch (RuntimeException e) {
      return false;
    }
  }

  public float getExposureStep() {
    Camera camera = this.camera;
    return camera == null ? 0 : camera.getParameters().getExposureCompensationStep();
  }

  public int getMaxExposure() {
    Camera camera = this.camera;
    return camera == null ? 0 : camera.getParameters().getMaxExposureCompensation();
  }

  public int getMinExposure() {
    Camera camera = this.camera;
    return camera == null ? 0 : camera.getParameters().getMinExposureCompensation();
  }

  public void setExposure(final int exposure) {
    runOnCamera(new Runnable() {
      @Override
      public void run() {
        Camera.Parameters params = camera.getParameters();
        int value = Math.max(params.getMinExposureCompensation(),
            Math.min(params.getMaxExposureCompensation(), exposure));
        params.setExposureCompensation(value);
        camera.setParameters(params);
      }
    });
  }

  /** Focuses on the point (x, y), each from 0 to 1 across the preview. */
  public void setFocus(final float x, final float y) {
    runOnCamera(new Runnable() {
      @Override
      public void run() {
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumFocusAreas() <= 0) {
          return;
        }
        int cx = (int) (x * 2000 - 1000);
        int cy = (int) (y * 2000 - 1000);
        int left = Math.max(-1000, Math.min(1000 - FOCUS_AREA_SIZE, cx - FOCUS_AREA_SIZE / 2));
        int top = Math.max(-1000, Math.min(1000 - FOCUS_AREA_SIZE, cy - FOCUS_AREA_SIZE / 2));
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(new Rect(left, top, left + FOCUS_AREA_SIZE, top + FOCUS_AREA_SIZE), 1000));
        params.setFocusAreas(areas);
        if (params.getMaxNumMeteringAreas() > 0) {
          params.setMeteringAreas(areas);
        }
        List<String> modes = params.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
          params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(params);
        camera.autoFocus(null);
      }
    });
  }

  /** One zoom step in or out. */
  public void setZoomIn(final boolean zoomIn) {
    runOnCamera(new Runnable() {
      @Override
      public void run() {
        Camera.Parameters params = camera.getParameters();
        if (!params.isZoomSupported()) {
          return;
        }
        int zoom = params.getZoom() + (zoomIn ? 1 : -1);
        params.setZoom(Math.max(0, Math.min(params.getMaxZoom(), zoom)));
        camera.setParameters(params);
      }
    });
  }

  private void runOnCamera(final Runnable task) {
    if (cameraHandler == null) {
      return;
    }
    cameraHandler.post(new Runnable() {
      @Override
      public void run() {
        if (camera == null) {
          return;
        }
        try {
          task.run();
        } catch (RuntimeException e) {
          eventsHandler.onCameraError("Camera parameter failed: " + e.getMessage() + " @" + SystemClock.elapsedRealtime());
        }
      }
    });
  }
}
