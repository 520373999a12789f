package com.ixnefen.third_party;

import android.content.Context;

/**
 * A source of video frames, camera or screen (after WebRTC's VideoCapturer). Frames reach the
 * observer given to initialize() as texture frames of the helper's surface.
 */
public interface VideoCapturer {

  /** Told of the capture's progress and of each frame. */
  interface CapturerObserver {
    /**
     * ScreenCapturer reports zeros for size and rotation when the start fails.
     */
    void onCapturerStarted(boolean success, int rotatedWidth, int rotatedHeight, int rotation);

    void onCapturerStopped();

    void onCaptureError();

    void resetErrorCount();

    void onRawFrame(byte[] data, int offset, int length, int width, int height, long timestampNs);

    void onVideoFrame(VideoFrame frame);
  }

  /**
   * Called once before startCapture. The surface helper stays owned by the caller.
   */
  void initialize(GlobalLayoutListenerWrapper surfaceHelper, Context context, CapturerObserver observer);

  /** Starts capturing; onStarted runs once the first attempt to start is done. */
  void startCapture(int width, int height, int fps, Runnable onStarted);

  void stopCapture() throws InterruptedException;

  void dispose();
}
