/*
 * Fans audio from one producer out to an optional capture callback and to every registered encoder
 * that accepts frames. Subclasses drive onStateChanged and onFrame from their capture thread, and
 * both iterate the encoder list while synchronized on it. The control methods are no-op defaults
 * for subclasses to override.
 */
package com.ixnefen.transcoder.source;

import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.encoder.MediaEncoder;

/**
 * Audio source that passes captured audio to the capture callback and to every registered encoder.
 */
public abstract class BaseAudioSource extends MediaSource implements MediaSource.FrameListener {
  /**
   * Updated by each onStateChanged, so they reflect the format the capture actually opened.
   */
  protected int sampleRate;
  protected int channelNum;
  protected volatile boolean aecEnabled;
  /**
   * Volatile and read into a local before each use, so setAudioCaptureCallback can swap or clear
   * it from another thread.
   */
  private volatile TranscoderCallbacks.AudioCaptureCallback audioCaptureCallback;

  public BaseAudioSource(int sourceId, TranscoderConfigV2.SourceFormat format) {
    super(sourceId, 2, format);
  }

  public void setAecEnabled(boolean aecEnabled) {
    this.aecEnabled = aecEnabled;
  }

  @Override
  public void addEncoder(MediaEncoder encoder) {
    // only encoders that accept audio frames are registered
    if (encoder instanceof MediaSource.FrameListener) {
      super.addEncoder(encoder);
    }
  }

  @Override
  public boolean removeEncoder(MediaEncoder encoder) {
    // Returns true when the list is empty afterwards, whether or not the encoder was present.
    super.removeEncoder(encoder);
    if (mEncoders.isEmpty()) {
      return true;
    }
    return false;
  }

  @Override
  public void onStateChanged(int audioSessionId, int sampleRate, int channelNum) {
    this.sampleRate = sampleRate;
    this.channelNum = channelNum;
    TranscoderCallbacks.AudioCaptureCallback callback = audioCaptureCallback;
    if (callback != null) {
      callback.onAudioCaptureStarted();
    }
    synchronized (mEncoders) {
      int size = mEncoders.size();
      for (int i = 0; i < size; i++) {
        ((MediaSource.FrameListener) mEncoders.get(i)).onStateChanged(audioSessionId, sampleRate, channelNum);
      }
    }
  }

  @Override
  public void onFrame(byte[] data, int size, long timestamp, long dts, boolean mute) {
    TranscoderCallbacks.AudioCaptureCallback callback = audioCaptureCallback;
    if (callback != null) {
      callback.onAudioCaptured(data, size, timestamp, dts, mute);
    }
    synchronized (mEncoders) {
      int count = mEncoders.size();
      for (int i = 0; i < count; i++) {
        ((MediaSource.FrameListener) mEncoders.get(i)).onFrame(data, size, timestamp, dts, mute);
      }
    }
  }

  public void setAudioCaptureCallback(TranscoderCallbacks.AudioCaptureCallback callback) {
    audioCaptureCallback = callback;
  }

  /**
   * Default for sources that do not measure level. AudioRecordCapture also reports -1 before it
   * has measured anything.
   */
  public int getAmplitude() {
    return -1;
  }

  public void setGain(float gain) {}

  public void setSplitMode(boolean splitMode) {}

  public void toggleMute(boolean mute) {}

  @Override
  public void destroy() {}

  @Override
  public int start() {
    return 0;
  }

  @Override
  public void stop() {}
}
