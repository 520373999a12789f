package com.ixnefen.third_party;

import android.hardware.Camera;

/**
 * Names the device's cameras (Camera1 API) the way the capturer opens them: "Camera &lt;index&gt;,
 * Facing front|back, Orientation &lt;degrees&gt;".
 */
public final class CameraEnumerator {
  private CameraEnumerator() {
  }

  /**
   * The camera facing the given side (1 front, else back), as its device name; null when the
   * device has no such camera.
   */
  public static String findCamera(int cameraId) {
    // Only 1 selects front; every other id selects back.
    int facing = cameraId == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    int count = Camera.getNumberOfCameras();
    // Cameras are scanned in index order, so the lowest index with that facing wins.
    for (int i = 0; i < count; i++) {
      Camera.CameraInfo info = getCameraInfo(i);
      if (info != null && info.facing == facing) {
        return deviceName(i, info);
      }
    }
    return null;
  }

  /**
   * The device name of the camera facing the given side, falling back to the first camera.
   */
  public static String getDeviceName(int cameraId) {
    String name = findCamera(cameraId);
    // Falls back to camera 0 whatever its facing. The result is still null with no cameras or
    // unreadable info.
    if (name == null && Camera.getNumberOfCameras() > 0) {
      Camera.CameraInfo info = getCameraInfo(0);
      name = info == null ? null : deviceName(0, info);
    }
    return name;
  }

  /** The camera index in a device name, or -1. */
  public static int getCameraIndex(String deviceName) {
    // "Camera 2, Facing back, Orientation 90" gives 2; "Camera x" gives -1.
    if (deviceName == null || !deviceName.startsWith("Camera ")) {
      return -1;
    }
    int end = deviceName.indexOf(',');
    try {
      return Integer.parseInt(deviceName.substring("Camera ".length(), end < 0 ? deviceName.length() : end));
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  public static boolean isFrontFacing(String deviceName) {
    int index = getCameraIndex(deviceName);
    Camera.CameraInfo info = index < 0 ? null : getCameraInfo(index);
    return info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
  }

  /**
   * Returns null when Camera.getCameraInfo throws, e.g. for an index past the camera count.
   */
  static Camera.CameraInfo getCameraInfo(int index) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    try {
      Camera.getCameraInfo(index, info);
      return info;
    } catch (RuntimeException e) {
      return null;
    }
  }

  /**
   * getCameraIndex parses this back, so the "Camera " prefix and the first comma must stay as they
   * are.
   */
  private static String deviceName(int index, Camera.CameraInfo info) {
    return "Camera " + index + ", Facing "
        + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
        + ", Orientation " + info.orientation;
  }
}
