/*
 * Feeds PCM audio into a native AAC encoder and passes the encoder's packet callbacks on to the
 * registered sinks. start2 creates the native handle, depending on mode and encodeEnabled.
 * insertPcm pushes each frame under the object's lock. release2 destroys the handle under that
 * same lock. changeBitrate keeps one bitrate for the muted state and one for the normal state, and
 * switches between them by destroying the encoder and creating a new one from the updated config.
 * A handle of 0 means no encoder exists, and inserts and bitrate changes are then ignored.
 */
package com.ixnefen.transcoder.encoder;

import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.transcoder.PSJNILib;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.PslStreamingCallback;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.source.MediaSource;

public class AacEncoder extends MediaEncoder implements MediaEncoder.MediaSink, MediaSource.FrameListener {
  private static final String TAG = "AacEncoder";
  private PslStreamingCallback.Cmd.AEConfig config;
  /**
   * Native encoder handle; 0 means none, and every use checks for that first.
   */
  private long encoderHandle;
  private int currentBitrate;
  /**
   * Both remembered bitrates start at the configured value; changeBitrate updates only the one
   * matching the mute flag, and currentBitrate follows whichever state applies.
   */
  private int muteBitrate;
  private int normalBitrate;
  /**
   * Makes tracking event 13 fire only once, on the first PCM insert.
   */
  private boolean eventReported;
  private final boolean encodeEnabled;

  public AacEncoder(int mode, int sourceId, PslStreamingCallback.Cmd.AEConfig config, boolean encodeEnabled) {
    super(mode, 2, sourceId, config.getEid());
    this.encodeEnabled = encodeEnabled;
    this.config = config;
    muteBitrate = this.config.getBitrate();
    normalBitrate = this.config.getBitrate();
    currentBitrate = normalBitrate;

  }

  @Override
  public void start2(boolean realtime) {
    // Modes 2 and 4 to 7 create the encoder only when encodeEnabled is true; modes 1 and 8 to 10
    // always create it; any other mode leaves the handle as it was.
    switch (this.mode) {
      case 2:
      case 4:
      case 5:
      case 6:
      case 7:
        if (encodeEnabled) {
          encoderHandle = Transcoder.createAudioEncoder(config, this);
        } else {
          encoderHandle = 0;
        }
        break;
      case 1:
      case 8:
      case 9:
      case 10:
        encoderHandle = Transcoder.createAudioEncoder(config, this);
        break;
    }
  }

  @Override
  public void stop2() {

  }

  @Override
  public void release2() {
    // The handle is destroyed inside the same lock that insertPcm holds, so an insert can never
    // run against a handle that is being destroyed.
    super.release2();
    synchronized (this) {
      if (encoderHandle != 0) {
        PSLog.s(TAG, "destroyAudioEncoder " + encoderHandle);
        Transcoder.destroyAudioEncoder(encoderHandle);
        encoderHandle = 0;
      }
    }
  }

  @Override
  public void onFrame(byte[] pcm, int count, long offset, long timestamp, boolean first) {
    insertPcm(pcm, count, offset, timestamp);
  }

  @Override
  public void onStateChanged(int streamer, int state, int reason) {
  }

  public void insertPcm(byte[] buffer, int length, long presentationTimeMs, long durationUs) {
    synchronized (this) {
      if (!eventReported) {
        eventReported = true;
        PSJNILib.InsertEventTrackingData(13, System.currentTimeMillis());
      }
      if (encoderHandle != 0) {
        // A nonzero return is only logged; the frame is not retried.
        int ret = PSJNILib.audioEncoderInsert(encoderHandle, buffer, length, presentationTimeMs, PIiLiveBaseJNI.getPzvt(), durationUs);
        if (ret != 0) {
          PSLog.e(TAG, "PSJNILib.audioEncoderInsert error " + ret);
        }
      }
    }
  }

  public void changeBitrate(boolean mute, int bitrate) {
    PSLog.s(TAG, "changeAudioBitrate " + (mute ? "mute " : "not mute ") + bitrate);
    if (!encodeEnabled) return;
    if (encoderHandle == 0) return;
    // Example: normal is 64000 and current is 64000. changeBitrate(true, 32000) stores mute 32000
    // and recreates the encoder at 32000. A later changeBitrate(false, 0) passes because 0 differs
    // from 32000; normalBitrate stays 64000, so the encoder is rebuilt at 64000.
    if (mute && (bitrate == currentBitrate || bitrate == 0)) return;
    if (!mute) {
      if (bitrate == currentBitrate) return;
    }
    synchronized (this) {
      if (mute) {
        muteBitrate = bitrate;
      } else {
        if (bitrate != 0) {
          normalBitrate = bitrate;
        }
      }
      currentBitrate = mute ? muteBitrate : normalBitrate;
      config.setBitrate(currentBitrate);
      PSLog.s(TAG, "changeAudioBitrate to " + currentBitrate);
      // The new handle replaces the old one, and config now carries the new bitrate for any later
      // recreation.
      Transcoder.destroyAudioEncoder(encoderHandle);
      encoderHandle = Transcoder.createAudioEncoder(config, this);
    }
  }

  @Override
  public void onPacket(long count, long time, int size, long duration, long sizeBytes, long flags) {
    // Iterates while holding the sinks lock, the same lock addSink2 and removeSink2 use.
    synchronized (sinks) {
      for (int i = 0, n = sinks.size(); i < n; i++) {
        sinks.get(i).onPacket(count, time, size, duration, sizeBytes, flags);
      }
    }
  }

  /**
   * Only the metadata overload above forwards anything to sinks.
   */
  @Override
  public void onPacket(byte[] encodedData, int length, long presentationTimeMs, long durationUs, long sizeBytes) {

  }
}
