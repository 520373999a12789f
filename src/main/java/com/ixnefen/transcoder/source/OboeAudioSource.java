/*
 * Audio source that hands capture, AEC, mute, split mode, amplitude and per-encoder setup to an
 * OboeCapture built from the format's sample rate, channel count and amplitude flag. start returns
 * the capture's result, while stop and destroy both just stop the capture. Removing an encoder or
 * sink updates both the base class and the capture's own encoder state.
 */
package com.ixnefen.transcoder.source;

import com.ixnefen.transcoder.PslStreamingCallback;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.encoder.MediaEncoder;
import com.ixnefen.transcoder.ids.MediaSink;
import com.ixnefen.transcoder.utils.AmplitudeListener;

import java.util.List;

public class OboeAudioSource extends BaseAudioSource {

  private final OboeCapture capture;

  public OboeAudioSource(
      int id, boolean exclusive, TranscoderConfigV2.SourceFormat format, boolean enableLowLatency,
      AmplitudeListener amplitudeListener) {
    super(id, format);
    capture = new OboeCapture(
        format.audioSampleRate(), format.audioChannelNum(), enableLowLatency, exclusive,
        format.enableAudioAmplitude(), amplitudeListener);
  }

  @Override
  public void setAecEnabled(boolean enabled) {
    super.setAecEnabled(enabled);
    capture.toggleAec(enabled);
  }

  @Override
  public void setSplitMode(boolean isSplitMode) {
    capture.changeCaptureMode(isSplitMode);
  }

  @Override
  public void toggleMute(boolean muted) {
    capture.toggleMute(muted);
  }

  @Override
  public void destroy() {
    capture.stop();
  }

  @Override
  public boolean removeEncoder(MediaEncoder encoder) {
    // The capture-side encoder is destroyed by its getId2 before the base class drops it from its
    // list.
    capture.destroyEncoder(encoder.getId2());
    return super.removeEncoder(encoder);
  }

  @Override
  public void removeSink(MediaSink sink) {
    // The base class removes the sink first; the sink is then detached from the capture encoder
    // named by its audio encoder id.
    super.removeSink(sink);
    capture.removeSinkFromEncoder(sink.getAudioEncoderId(), sink.getId2());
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
  public int getAmplitude() {
    return capture.getAmplitude();
  }

  /**
   * Creates a capture-side encoder from the config that feeds the listed sinks.
   */
  public void setAeConfig(PslStreamingCallback.Cmd.AEConfig config, List<Integer> encoderSinks) {
    capture.createEncoder(config, encoderSinks);
  }
}
