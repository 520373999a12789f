package com.ixnefen.transcoder.utils;

/**
 * The PCM format of an external audio capture: its session id, sample rate and channel count,
 * always 16-bit samples.
 */
public class CaptureSize {
  public final int session;
  public final int sampleRate;
  public final int channels;
  public final int bitsPerSample;

  public CaptureSize(int session, int sampleRate, int channels) {
    this.session = session;
    this.sampleRate = sampleRate;
    this.channels = channels;
    // Always 16 bits, so one sample frame takes 2 × channels bytes; stereo takes 4 bytes.
    this.bitsPerSample = 16;
  }

  @Override
  public String toString() {
    return "CaptureSize{session=" + session + ", sampleRate=" + sampleRate + ", channels=" + channels
        + ", bitsPerSample=" + bitsPerSample + "}";
  }
}
