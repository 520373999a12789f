package com.ixnefen.third_party;

/**
 * A camera capturer (after WebRTC's CameraVideoCapturer).
 */
public interface CameraVideoCapturer extends VideoCapturer {

  /** Camera events. */
  interface CameraEventsHandler {
    /**
     * CameraCapturer calls this on the camera thread for an unknown name, a failed open or a
     * failed parameter change.
     */
    void onCameraError(String errorDescription);

    void onCameraDisconnected();

    void onCameraFreezed(String errorDescription);

    void onCameraOpening(String cameraName);

    void onFirstFrameAvailable();

    void onCameraClosed();
  }

  /** Told when a camera switch is done. */
  interface CameraSwitchHandler {
    /**
     * Sent after the reopen attempt, even when that attempt failed.
     */
    void onCameraSwitchDone(boolean isFrontCamera);

    void onCameraSwitchError(String errorDescription);
  }
}
