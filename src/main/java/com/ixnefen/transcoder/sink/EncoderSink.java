package com.ixnefen.transcoder.sink;

import com.ixnefen.transcoder.encoder.MediaEncoder;

/**
 * Where an encoder delivers its output: audio packets, encoded video data and output size changes.
 */
public interface EncoderSink extends MediaEncoder.MediaSink, MediaEncoder.EncodedDataSink {
  /**
   * Reports the encoder's new output width and height in pixels.
   */
  void onConfigChanged(int outWidth, int outHeight);
}
