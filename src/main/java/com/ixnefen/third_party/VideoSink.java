package com.ixnefen.third_party;

/**
 * Receives video frames (after WebRTC's VideoSink).
 */
public interface VideoSink {
  /**
   * Called for each frame the source delivers to this sink.
   */
  void onFrame(VideoFrame frame);
}
