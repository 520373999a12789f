/*
 * Adapts AudioRecordCapture to the BaseAudioSource interface. The capture's sink is this source,
 * so captured frames and state changes pass through BaseAudioSource to the callback and encoders,
 * while each control method forwards to the capture.
 */
package com.ixnefen.transcoder.source;

import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.utils.AmplitudeListener;

/**
 * Audio source backed by {@link AudioRecordCapture}.
 */
public class AudioRecordSource extends BaseAudioSource {
  private final AudioCapture capture;

  public AudioRecordSource(int sourceId, boolean aecEnabled, TranscoderConfigV2.SourceFormat format,
                           boolean splitMode, float gain, AmplitudeListener timeSource) {
    super(sourceId, format);
    // Sample rate, channel count and the amplitude switch all come from the source format.
    capture = new AudioRecordCapture(format.audioSampleRate(), format.audioChannelNum(), aecEnabled,
        format.enableAudioAmplitude(), splitMode, gain, timeSource, this);
  }

  @Override
  public void setAecEnabled(boolean aecEnabled) {
    // The base flag is updated before the capture may restart with a new audio source.
    super.setAecEnabled(aecEnabled);
    capture.toggleAec(aecEnabled);
  }

  @Override
  public void setSplitMode(boolean splitMode) {
    capture.changeCaptureMode(splitMode);
  }

  @Override
  public void toggleMute(boolean mute) {
    capture.toggleMute(mute);
  }

  @Override
  public void destroy() {
    // Destroying is the same as stopping, so the capture object stays and can be started again.
    capture.stop();
  }

  @Override
  public int start() {
    return capture.start();
  }

  @Override
  public void stop() {
    capture.stop();
  }

  @Override
  public void setGain(float gain) {
    capture.setVolume(gain);
  }

  @Override
  public int getAmplitude() {
    return capture.getAmplitude();
  }
}
