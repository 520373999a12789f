/*
 * Accepts externally supplied PCM frames and regroups them into chunks of sampleRate/100 samples
 * per channel at two bytes per sample. Each chunk gets its own timestamp, non-silent chunks
 * optionally pass through native APM processing, and every chunk is forwarded to
 * BaseAudioSource.onFrame. Frames are dropped until onStateChanged has allocated the chunk buffer.
 * While AEC is enabled, the platform NoiseSuppressor and AcousticEchoCanceler are attached to the
 * audio session id; they are released when AEC is turned off or the source is destroyed.
 */
package com.ixnefen.transcoder.source;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

import com.ixnefen.libaec.LibAecNative;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.utils.ThrottleLogger;

public class ExternalAudioSource extends BaseAudioSource {

  private static final String TAG = "ExternalAudioSource";
  /**
   * 3,000,000 ns is 3 ms; an incoming timestamp that far or farther from the expected one resets
   * the chunk timeline.
   */
  private static final long MAX_TIMESTAMP_GAP_NS = 3_000_000;
  private final ThrottleLogger apmLogThrottle = new ThrottleLogger(AudioRecordCapture.LOG_INTERVAL);
  private AcousticEchoCanceler echoCanceler;
  private NoiseSuppressor noiseSuppressor;
  private int audioSessionId;
  /**
   * Holds one chunk; pendingBytes counts the leading bytes carried over from the previous frame.
   */
  private byte[] chunkBuffer;
  private int pendingBytes;
  /**
   * Timestamp for the next chunk to emit; 0 means no timeline has been set yet.
   */
  private long baseTimestamp;
  /**
   * Number of incoming frames still to discard after a timestamp rewind.
   */
  private int dropCount;

  public ExternalAudioSource(int id, TranscoderConfigV2.SourceFormat format) {
    super(id, format);
  }

  private void processAec(byte[] data, int length, long timestamp, long captureTimeNs, boolean isSilence) {
    // APM is skipped for silent chunks, when AEC is off, or before the format is known, but the
    // chunk is always forwarded.
    if (!isSilence && aecEnabled && sampleRate != 0 && channelNum != 0) {
      // AEC (3A)
      int playerDelay = LibAecNative.GetPlayerDelay() + 10;
      // For a 48000 Hz stereo chunk of 1920 bytes this gives 1920 / 2 / 2 = 480 samples per
      // channel.
      int perChannelAudioFrameSize = length / channelNum / 2;
      LibAecNative.APMProcessStream(
          sampleRate,
          perChannelAudioFrameSize,
          channelNum,
          data,
          length,
          playerDelay);
      if (apmLogThrottle.log()) {
        PSLog.s(
            TAG,
            hashCode()
                + " APM process "
                + apmLogThrottle.occurs()
                + " frames, "
                + sampleRate
                + " "
                + perChannelAudioFrameSize
                + " "
                + channelNum
                + " "
                + length
                + " "
                + playerDelay);
      }
    }
    super.onFrame(data, length, timestamp, captureTimeNs, isSilence);
  }

  @Override
  public void setAecEnabled(boolean enabled) {
    super.setAecEnabled(enabled);
    if (enabled) {
      enableEffects(audioSessionId);
    } else {
      releaseEffects();
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    releaseEffects();
  }

  @Override
  public void onStateChanged(int sessionId, int sampleRate, int channelNum) {
    super.onStateChanged(sessionId, sampleRate, channelNum);
    // Carried-over bytes from the old format are discarded, and the buffer is resized: 48000 Hz
    // stereo gives 48000/100*2*2 = 1920 bytes, and 44100 Hz mono gives 882.
    pendingBytes = 0;
    chunkBuffer = new byte[sampleRate / 100 * channelNum * 2];
    audioSessionId = sessionId;
    // Effects are reattached for the new session when AEC is already on.
    if (aecEnabled) {
      enableEffects(audioSessionId);
    }
  }

  private void releaseEffects() {
    // Each effect is disabled before release, and both fields are nulled so that enableEffects can
    // create fresh ones.
    if (noiseSuppressor != null) {
      noiseSuppressor.setEnabled(false);
      noiseSuppressor.release();
    }
    if (echoCanceler != null) {
      echoCanceler.setEnabled(false);
      echoCanceler.release();
    }
    noiseSuppressor = null;
    echoCanceler = null;
  }

  @Override
  public void onFrame(
      byte[] data, int dataSize, long timestampNs, long captureTimeNs, boolean isSilence) {
    if (chunkBuffer == null) {
      return;
    }
    // The frame that triggered a rewind and the next two frames are discarded.
    if (dropCount > 0) {
      --dropCount;
      PSLog.s(TAG, "onFrame reset basetime drop " + dropCount);
      return;
    }
    // On a frame that continues the stream, its timestamp lands within 3 ms of baseTimestamp and
    // the computed timeline is kept; otherwise the timeline restarts at this frame.
    if (baseTimestamp == 0 || Math.abs(baseTimestamp - timestampNs) >= MAX_TIMESTAMP_GAP_NS) {
      if (baseTimestamp != 0) {
        PSLog.s(TAG, "onFrame reset basetime, old " + baseTimestamp + ", new " + timestampNs);
      }
      // A timestamp earlier than the base is treated as a rewind: the base is cleared so the first
      // frame after the drops starts a new timeline.
      if (baseTimestamp > timestampNs) {
        // rewind, drop 2 frames
        dropCount = 2;
        baseTimestamp = 0;
        PSLog.s(TAG, "onFrame reset basetime drop " + dropCount);
        return;
      }
      baseTimestamp = timestampNs;
    }
    long localBaseTimestamp = baseTimestamp;
    int offset = 0;
    if (pendingBytes > 0) {
      // When the frame cannot complete the pending chunk it is just appended: with a 1920-byte
      // chunk, 1000 bytes pending and 500 arriving, 1500 bytes end up pending and nothing is
      // emitted.
      if (dataSize < chunkBuffer.length - pendingBytes) {
        System.arraycopy(data, 0, chunkBuffer, pendingBytes, dataSize);
        pendingBytes += dataSize;
        return;
      }
      System.arraycopy(data, 0, chunkBuffer, pendingBytes, chunkBuffer.length - pendingBytes);
      processAec(chunkBuffer, chunkBuffer.length, localBaseTimestamp, captureTimeNs, isSilence);
      offset = chunkBuffer.length - pendingBytes;
      pendingBytes = 0;
      // Each emitted chunk advances the timeline by 100_000.
      localBaseTimestamp += 100_000;
    }
    // The strict comparison keeps a remainder of exactly one chunk pending: with 3840 bytes and
    // nothing pending, one chunk is emitted and 1920 bytes wait for the next frame.
    while (dataSize - offset > chunkBuffer.length) {
      System.arraycopy(data, offset, chunkBuffer, 0, chunkBuffer.length);
      processAec(chunkBuffer, chunkBuffer.length, localBaseTimestamp, captureTimeNs, isSilence);
      offset += chunkBuffer.length;
      localBaseTimestamp += 100_000;
    }
    // Saved so the pending bytes' chunk and the next gap check both use the advanced timestamp.
    baseTimestamp = localBaseTimestamp;
    int left = dataSize - offset;
    if (offset < dataSize) {
      System.arraycopy(data, offset, chunkBuffer, 0, left);
      pendingBytes = left;
    }
  }

  private void enableEffects(int audioSessionId) {

    // Session id 0 means onStateChanged has not supplied a session, so no effect is attached.
    if (audioSessionId == 0) {
      PSLog.e(TAG, "turnOnSysAec error, sessionId is 0");
      return;
    }
    PSLog.s(TAG, hashCode() + " NoiseSuppressor: " + (NoiseSuppressor.isAvailable()));
    // A noise suppressor is created whenever the platform offers one, while an echo canceler is
    // created only if none exists yet.
    if (NoiseSuppressor.isAvailable()) {
      noiseSuppressor = NoiseSuppressor.create(audioSessionId);
      PSLog.s(TAG, hashCode() + " noiseSuppressor: " + noiseSuppressor);
    }
    if (noiseSuppressor != null) {
      noiseSuppressor.setEnabled(true);
    }

    PSLog.s(TAG, hashCode() + " AcousticEchoCanceler: " + (AcousticEchoCanceler.isAvailable()));
    if (echoCanceler == null && AcousticEchoCanceler.isAvailable()) {
      echoCanceler = AcousticEchoCanceler.create(audioSessionId);
      PSLog.s(TAG, hashCode() + " acousticEchoCanceler: " + echoCanceler);
    }
    if (echoCanceler != null) {
      echoCanceler.setEnabled(true);
    }
  }
}
