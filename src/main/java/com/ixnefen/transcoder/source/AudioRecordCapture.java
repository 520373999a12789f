/*
 * Captures microphone PCM through AudioRecord and pushes it to a FrameListener sink in fixed 5 or
 * 10 ms buffers. start() sizes the buffers, opens and starts the recorder and attaches platform
 * effects. It then launches a worker thread that reads, optionally applies fixed gain and native
 * APM processing, and delivers frames. It also launches a guarder thread that sends silent buffers
 * while no read has completed for 800 ms. The two threads share lastReadTime and muteFeeding under
 * stateLock, and readLock keeps the recorder from being stopped or released during a read. stop()
 * joins both threads before the recorder is released on a separate closer thread.
 */
package com.ixnefen.transcoder.source;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

import com.ixnefen.gain_control.LibFixedGainController;
import com.ixnefen.libaec.LibAecNative;
import com.ixnefen.third_party.ThreadUtils;
import com.ixnefen.transcoder.BuildConfig;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.utils.AmplitudeListener;
import com.ixnefen.transcoder.utils.CheckUtil;
import com.ixnefen.transcoder.utils.DeviceUtil;
import com.ixnefen.transcoder.utils.ExceptionUtils;
import com.ixnefen.transcoder.utils.LogUtil;
import com.ixnefen.transcoder.utils.ThrottleLogger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * AudioRecord-based audio capture. A worker thread reads PCM from AudioRecord, optionally runs
 * it through the native APM when AEC is enabled, and delivers it to the sink. A guarder thread
 * feeds mute data to the sink while reads stall.
 */
public class AudioRecordCapture implements AudioCapture {
  private static final String TAG = "AudioRecordCapture";
  private static final int CHANNEL_CONFIG_MONO = AudioFormat.CHANNEL_IN_MONO;
  private static final long SILENCE_THRESHOLD = 8000000L; // 800 ms in 100 ns units
  private static final long MAX_SILENCE_FRAMES = 5L; // mute frames fed per guarder round
  private static final long READ_STUCK_MS = 100L; // a read taking longer is logged as stuck
  public static final int LOG_INTERVAL = BuildConfig.TEST_AUDIO_CAP_STUCK ? 2 : 500;


  private final int sampleRate;
  private final int channelNum;
  private final int bytesPerFrame;
  private final boolean enableAmplitude;
  /**
   * Not final: setVolume updates it, and start() uses it to decide whether to build a gain
   * controller.
   */
  private float gain;
  private final AmplitudeListener timeSource;
  private final MediaSource.FrameListener sink;

  /**
   * Chosen in the constructor and switched by toggleAec: VOICE_COMMUNICATION when echo
   * cancellation is wanted, MIC otherwise. It is only used when initCapture builds a new
   * AudioRecord.
   */
  private int audioSource;
  private AudioRecord audioRecord;
  private Thread workerThread;
  private Thread guarderThread;
  private byte[] recordBuffer;
  private byte[] muteBuffer;

  private boolean splitMode; // deliver each buffer as two halves
  /**
   * Set by the guarder when it detects a stall and cleared by the worker after each successful
   * read. The guarder rechecks it before every mute frame, so feeding stops as soon as real data
   * flows again.
   */
  private boolean muteFeeding = false;

  private final Object readLock = new Object(); // guards audioRecord between read and stop
  private final Object stateLock = new Object(); // guards lastReadTime and muteFeeding

  // loggers and audio effects
  private final ThrottleLogger readLogger = new ThrottleLogger(LOG_INTERVAL);
  private final ThrottleLogger apmLogger = new ThrottleLogger(LOG_INTERVAL);
  private AcousticEchoCanceler echoCanceler;
  private volatile boolean aecEnabled;
  /**
   * Stays -1 until the worker writes it: 0 for each muted buffer, or the computed level when
   * amplitude is enabled.
   */
  private volatile int amplitude = -1;
  private LibFixedGainController gainController;
  private NoiseSuppressor noiseSuppressor;

  // dump
  private FileOutputStream orgDumpStream;
  private FileOutputStream aecDumpStream;

  /**
   * The four sizes below are recomputed by each initCapture, so a restart picks up a changed
   * splitMode or aecEnabled.
   */
  private int bufferSizeBytes;
  private int bufferDurationMs;
  private int samplesPerChannel;
  private int halfBufferBytes;

  private volatile boolean capturing;  // read by worker + guarder threads

  private volatile boolean muted;      // read by worker thread, written by toggleMute()

  /**
   * Kept in 100 ns units (milliseconds × 10000) so it compares directly with SILENCE_THRESHOLD.
   */
  private long lastReadTime = 0;


  public AudioRecordCapture(int sampleRate, int channelNum, boolean aecEnabled, boolean enableEffect, boolean splitMode,
                            float gain, AmplitudeListener timeSource, MediaSource.FrameListener sink) {
    this.sampleRate = sampleRate;
    this.channelNum = channelNum;
    // Two bytes per sample because capture always uses 16-bit PCM; stereo gives 4.
    this.bytesPerFrame = this.channelNum * 2;
    this.enableAmplitude = enableEffect;
    this.gain = gain;
    this.timeSource = timeSource;
    this.sink = sink;
    this.splitMode = splitMode;
    this.aecEnabled = aecEnabled;
    // MIC is used only when AEC is off and the device lets toggleAec restart capture with a new
    // source. Otherwise VOICE_COMMUNICATION is kept from the start, because no restart will change
    // it later.
    if (!this.aecEnabled && DeviceUtil.supportAecSwitchRestartAudioCapture()) {
      audioSource = MediaRecorder.AudioSource.MIC;
    } else {
      audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    }
  }

  /**
   * Mean absolute value of little-endian 16-bit samples, divided by 100. For example, four samples
   * of 1000 give 4000 / 4 / 100 = 10. A length of 0 or 1 gives 0. The int sum can overflow
   * for very long buffers.
   */
  public static int computeAmplitude(byte[] data, int length) {
    int sum = 0;
    for (int i = 0; i + 1 < length; i += 2) {
      // Rebuilds a signed little-endian sample from the high byte at data[i + 1] and the masked
      // low byte at data[i]. An odd trailing byte is skipped.
      short sample = (short) ((data[i + 1] & 0xFF) << 8 | (data[i] & 0xFF));
      sum += Math.abs(sample);
    }
    int sampleCount = length / 2;
    if (sampleCount == 0) {
      return 0;
    }
    return sum / sampleCount / 100;
  }

  private int initCapture() {
    int channelConfig = (channelNum == 1) ? CHANNEL_CONFIG_MONO : AudioFormat.CHANNEL_IN_STEREO;
    int minBufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
        AudioFormat.ENCODING_PCM_16BIT);
    // split mode without AEC uses 5 ms buffers
    bufferDurationMs = !aecEnabled && splitMode ? 5 : 10;
    // At 48000 Hz and 10 ms, 1000 / 10 = 100 and 48000 / 100 = 480 frames. Mono then gives 960
    // bytes and a 480-byte half. At 5 ms the divisor is 200, giving 240 frames.
    int framesPerBuffer = sampleRate / (1000 / bufferDurationMs);
    PSLog.s(TAG, "framesPerBuffer " + framesPerBuffer);
    samplesPerChannel = (sampleRate / (1000 / bufferDurationMs));
    bufferSizeBytes = bytesPerFrame * framesPerBuffer;
    halfBufferBytes = bufferSizeBytes / 2;
    // The platform buffer holds at least two read buffers, or the platform minimum if that is
    // larger.
    int systemBufferSize = Math.max(minBufSize, bufferSizeBytes * 2);
    recordBuffer = new byte[bufferSizeBytes];
    // Never written after allocation, so it stays all zero and serves as the silent buffer for
    // both mute and stall frames.
    muteBuffer = new byte[bufferSizeBytes];
    PSLog.s(TAG, hashCode() + " " + LogUtil.audioSource(audioSource) + " mRecBufSize: " + bufferSizeBytes
        + ", mSystemBufferSizeInByte: " + systemBufferSize);
    // getMinBufferSize returns a negative error code for unsupported parameters. In that case no
    // AudioRecord is created and the method still returns 0, after which the worker and guarder
    // return at their null checks.
    if (minBufSize > 0) {
      AudioRecord record = new AudioRecord(audioSource, sampleRate, channelConfig,
          AudioFormat.ENCODING_PCM_16BIT, systemBufferSize);
      if (record.getState() != AudioRecord.STATE_INITIALIZED) {
        PSLog.e(TAG, hashCode() + " initCapture failed: wrong state after new " + record.getState()
            + " != 1");
        return -1;
      }
      audioRecord = record;
      try {
        audioRecord.startRecording();
        // wait up to 10 * 200 ms for recording to begin
        for (int retry = 0; audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING && retry < 10;
            retry++) {
          sleepQuietly(200L);
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
          PSLog.e(TAG, hashCode() + " initCapture failed: wrong state after start "
              + record.getState() + " != 3");
          return -1;
        }
      } catch (Exception e) {
        PSLog.e(TAG, hashCode() + " initCapture failed: " + e.getMessage());
        return -1;
      }
      // The sink learns the session id and format only after recording has actually started.
      sink.onStateChanged(audioRecord.getAudioSessionId(), sampleRate, channelNum);
      // Platform noise suppression and echo cancellation are attached whenever AEC is on. They are
      // also attached when AEC is off on devices that keep VOICE_COMMUNICATION because they cannot
      // restart.
      if (aecEnabled || !DeviceUtil.supportAecSwitchRestartAudioCapture()) {
        toggleAudioEffects(audioRecord.getAudioSessionId(), true);
      }
      PSLog.s(TAG, hashCode() + " initCapture success");
    }
    return 0;
  }

  private void captureLoop() {
    PSLog.s(TAG, hashCode() + " AudioCaptureWorker thread started");
    // Raises this thread's scheduling priority so reads keep pace with the recorder.
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
    if (!CheckUtil.requireNonNull(audioRecord, recordBuffer)) {
      PSLog.e(TAG, hashCode() + " Audio Capture is not well prepared, return.");
      return;
    }
    readLogger.reset();
    apmLogger.reset();
    while (capturing) {
      long readStart = System.currentTimeMillis();
      int read;
      // Reading under readLock means releaseCapture cannot stop or release the recorder during a
      // read. A null recorder means it was already released, so the loop ends.
      synchronized (readLock) {
        if (audioRecord == null) {
          return;
        }
        read = audioRecord.read(recordBuffer, 0, bufferSizeBytes);
      }
      long readCost = System.currentTimeMillis() - readStart;
      if (readCost >= READ_STUCK_MS) {
        PSLog.s(TAG, hashCode() + " AudioRecord read stuck " + readCost + " ms");
      }
      // A negative count is an AudioRecord error code. It is reported as error 1002 only while
      // still capturing. After stop() has cleared the flag, a failing read is expected and is only
      // logged.
      if (read < 0) {
        if (capturing) {
          Transcoder.onError(new RuntimeException("read audio data fail " + read), 1002);
        } else {
          PSLog.e(TAG, "read audio data fail " + read + ", but already stopped, ignore");
        }
        return;
      }
      long timestamp = timeSource.getCurrentTimeNs() * 10000L;
      if (readLogger.log()) {
        PSLog.s(TAG, hashCode() + " AudioRecord read " + readLogger.occurs() + " frames, amp "
            + computeAmplitude(recordBuffer, read) + ", stamp " + timestamp);
      }
      // Recording the read time and clearing muteFeeding tells the guarder that data is flowing
      // again, which ends any mute feed in progress.
      synchronized (stateLock) {
        lastReadTime = System.currentTimeMillis() * 10000L;
        muteFeeding = false;
      }
      // While muted, the captured bytes are dropped and no dump, gain or APM runs. The zero buffer
      // goes out with the mute flag set, split into two halves in the same case that splits real
      // data.
      if (muted) {
        amplitude = 0;
        if (aecEnabled && splitMode) {
          sink.onFrame(muteBuffer, halfBufferBytes, timestamp, -1L, true);
          sink.onFrame(muteBuffer, halfBufferBytes, timestamp, -1L, true);
          continue;
        }
        sink.onFrame(muteBuffer, bufferSizeBytes, timestamp, -1L, true);
        continue;
      }
      if (enableAmplitude) {
        amplitude = computeAmplitude(recordBuffer, read);
      }
      // The stream field is read once into a local so the null check and the write use the same
      // reference. Write failures are only printed.
      FileOutputStream orgStream = orgDumpStream;
      if (orgStream != null) {
        try {
          orgStream.write(recordBuffer, 0, read);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // Fixed gain is applied only on the AEC path and before APM processing, so APM receives the
      // amplified signal.
      if (aecEnabled) {
        LibFixedGainController controller = gainController;
        if (controller != null) {
          controller.process(recordBuffer, read, channelNum, samplesPerChannel);
        }
        // The delay handed to APM is the native player delay plus a fixed 10.
        int delay = LibAecNative.GetPlayerDelay() + 10;
        LibAecNative.APMProcessStream(sampleRate, samplesPerChannel, channelNum, recordBuffer, read, delay);
        FileOutputStream aecStream = aecDumpStream;
        if (aecStream != null) {
          try {
            aecStream.write(recordBuffer, 0, read);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (apmLogger.log()) {
          PSLog.s(TAG, hashCode() + " APM process " + apmLogger.occurs() + " frames, " + sampleRate + " "
              + samplesPerChannel + " " + channelNum + " " + read + " " + delay);
        }
      }
      // With a 960-byte read, remaining is 480. The first 480 bytes go out, then the second half
      // is copied to offset 0, because onFrame takes no offset, and sent. A read no larger than
      // half a buffer is sent whole. Without AEC, split mode instead shrinks the buffer to 5 ms in
      // initCapture.
      int remaining = read - halfBufferBytes;
      if (aecEnabled && splitMode && remaining > 0) {
        sink.onFrame(recordBuffer, halfBufferBytes, timestamp, -1L, false);
        System.arraycopy(recordBuffer, halfBufferBytes, recordBuffer, 0, remaining);
        sink.onFrame(recordBuffer, remaining, timestamp, -1L, false);
        continue;
      }
      sink.onFrame(recordBuffer, read, timestamp, -1L, false);
    }
    PSLog.s(TAG, hashCode() + " AudioCaptureWorker thread exit");
  }

  private void guardLoop() {
    PSLog.s(TAG, hashCode() + " AudioCaptureGuarder thread started");
    if (!CheckUtil.requireNonNull(audioRecord, recordBuffer)) {
      PSLog.e(TAG, hashCode() + " Audio Capture is not well prepared, return.");
      return;
    }
    // Every 100 ms the guarder compares the last read time with the 800 ms threshold, and a stall
    // switches on muteFeeding.
    while (capturing) {
      sleepQuietly(100L);
      int fedFrames;
      boolean stalled;
      synchronized (stateLock) {
        if (System.currentTimeMillis() * 10000L - lastReadTime > SILENCE_THRESHOLD) {
          stalled = true;
        } else {
          stalled = false;
        }
        muteFeeding = stalled;
        fedFrames = 0;
      }
      // keep feeding mute data until the worker reads again
      while (capturing && stalled) {
        int round;
        for (round = 0; round < MAX_SILENCE_FRAMES; round++) {
          synchronized (stateLock) {
            stalled = muteFeeding;
          }
          if (!capturing || !stalled) {
            break;
          }
          long timestamp = timeSource.getCurrentTimeNs() * 10000L;
          if (aecEnabled && splitMode) {
            sink.onFrame(muteBuffer, halfBufferBytes, timestamp, -1L, true);
            sink.onFrame(muteBuffer, halfBufferBytes, timestamp, -1L, true);
          } else {
            sink.onFrame(muteBuffer, bufferSizeBytes, timestamp, -1L, true);
          }
        }
        fedFrames += round;
        // Sleeping round × bufferDurationMs paces the feed at real time: 5 buffers of 10 ms are
        // followed by a 50 ms sleep. No sleep follows a round cut short because muteFeeding was
        // cleared.
        if (stalled) {
          sleepQuietly(round * bufferDurationMs);
        }
      }
      if (fedFrames != 0) {
        // fedFrames counts buffers, so 12 buffers of 10 ms are logged as 120 ms.
        PSLog.s(TAG, hashCode() + " AudioCaptureGuarder feed " + fedFrames * bufferDurationMs + " ms of mute data");
      }
    }
    PSLog.s(TAG, hashCode() + " AudioCaptureGuarder thread exit");
  }

  private void close() {
    PSLog.s(TAG, "close");
    // Release runs on its own thread and the caller waits at most 8 s for it. On timeout the
    // closer thread keeps running on its own.
    Thread closer = new Thread(() -> releaseCapture(), "AudioCaptureCloser");
    closer.start();
    if (!ThreadUtils.joinUninterruptibly(closer, 8000L)) {
      PSLog.e(TAG, "close timeout");
    }
  }

  private void releaseCapture() {
    // Effects are disabled and released before the recorder they are attached to.
    AcousticEchoCanceler canceler = echoCanceler;
    if (canceler != null) {
      canceler.setEnabled(false);
      echoCanceler.release();
      echoCanceler = null;
    }
    NoiseSuppressor suppressor = noiseSuppressor;
    if (suppressor != null) {
      suppressor.setEnabled(false);
      noiseSuppressor.release();
      noiseSuppressor = null;
    }
    if (audioRecord != null) {
      try {
        // stop() and release() take readLock so they never run in the middle of a worker read.
        // Stop failures are printed, and release still follows.
        synchronized (readLock) {
          audioRecord.stop();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      synchronized (readLock) {
        audioRecord.release();
        audioRecord = null;
      }
    }
  }

  private void runWorker() {
    try {
      captureLoop();
    } catch (Exception e) {
      PSLog.e(TAG, "AudioCaptureWorker interrupted " + ExceptionUtils.getStackTrace(e));
    }
  }

  @Override
  public synchronized void toggleAec(boolean enable) {
    // Nothing happens if the value is unchanged or no recorder exists yet.
    if (enable != aecEnabled && audioRecord != null) {
      aecEnabled = enable;
      // Without restart support only the flag flips. The worker reads the volatile flag per
      // buffer, so gain and APM start or stop on the next read while the source and buffer sizes
      // stay as they were.
      if (!DeviceUtil.supportAecSwitchRestartAudioCapture()) {
        PSLog.s(TAG, "toggleAec not restart audio capture");
        return;
      }
      // Calling stop() then start() rebuilds the recorder with the new source. Both are
      // synchronized on this object, and the monitor is reentrant.
      stop();
      if (aecEnabled) {
        audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
      } else {
        audioSource = MediaRecorder.AudioSource.MIC;
      }
      start();
    }
  }

  @Override
  public synchronized void changeCaptureMode(boolean splitMode) {
    // A real change needs a restart because initCapture derives the buffer duration and sizes from
    // splitMode.
    if (splitMode == this.splitMode) {
      return;
    }
    this.splitMode = splitMode;
    stop();
    start();
  }

  @Override
  public synchronized int start() {
    PSLog.s(TAG, hashCode() + " startAudioCapture begin");
    // A gain of exactly 0 creates no controller, so setVolume has nothing to update until a later
    // start with a nonzero gain.
    if (gain != 0.0F) {
      gainController = new LibFixedGainController(sampleRate, gain);
    }
    if (initCapture() < 0) {
      Transcoder.onError(new RuntimeException("initCapture fail"), 1002);
      return -1;
    }
    if (BuildConfig.TEST_DUMP_PCM) {
      try {
        long now = System.currentTimeMillis();
        PSLog.s(TAG, "dump capture at " + now);
        orgDumpStream = new FileOutputStream("/sdcard/mediakit/cap_org_" + now + ".pcm");
        aecDumpStream = new FileOutputStream("/sdcard/mediakit/cap_aec_" + now + ".pcm");
      } catch (FileNotFoundException e) {
        PSLog.e(TAG, "create dump error: " + ExceptionUtils.getStackTrace(e));
      }
    }
    capturing = true;
    // Seeding lastReadTime with the start time keeps the guarder from treating the time before the
    // first read as a stall.
    lastReadTime = System.currentTimeMillis() * 10000L;
    // Threads are created only when none exist; stop() clears both references after joining.
    if (workerThread == null) {
      workerThread = new Thread(() -> runWorker(), "AudioCaptureWorker");
      workerThread.setPriority(Thread.MAX_PRIORITY);
      workerThread.start();
      guarderThread = new Thread(() -> guardLoop(), "AudioCaptureGuarder");
      guarderThread.start();
    }
    PSLog.s(TAG, hashCode() + " startAudioCapture end");
    return 0;
  }

  @Override
  public synchronized void stop() {
    PSLog.s(TAG, hashCode() + " stopAudioCapture begin");
    // Clearing the flag ends both loops. The interrupt can wake the worker from sleepQuietly, and
    // each join waits up to 8 s.
    capturing = false;
    if (workerThread != null) {
      workerThread.interrupt();
      if (!ThreadUtils.joinUninterruptibly(workerThread, 8000L)) {
        PSLog.e(TAG, hashCode() + " Join of AudioCaptureWorker Thread timed out");
      }
      workerThread = null;
    }
    if (guarderThread != null) {
      if (!ThreadUtils.joinUninterruptibly(guarderThread, 8000L)) {
        PSLog.e(TAG, hashCode() + " Join of AudioCaptureGuarder Thread timed out");
      }
      guarderThread = null;
    }
    // The gain controller is destroyed only after the worker join, so the worker is no longer
    // expected to call process on it.
    if (gainController != null) {
      gainController.destroy();
      gainController = null;
    }
    close();
    if (orgDumpStream != null) {
      try {
        orgDumpStream.close();
      } catch (IOException e) {
        PSLog.e(TAG, "close org dump error: " + ExceptionUtils.getStackTrace(e));
      }
    }
    if (aecDumpStream != null) {
      try {
        aecDumpStream.close();
      } catch (IOException e) {
        PSLog.e(TAG, "close aec dump error: " + ExceptionUtils.getStackTrace(e));
      }
    }
    PSLog.s(TAG, hashCode() + " stopAudioCapture end");
  }

  @Override
  public int getAmplitude() {
    return amplitude;
  }

  /**
   * when muted, the worker delivers mute buffers instead of captured data
   */
  @Override
  public void toggleMute(boolean mute) {
    PSLog.s(TAG, "toggleMute " + mute);
    muted = mute;
  }

  @Override
  public void setVolume(float gain) {
    // The new gain is stored for the next start and pushed to a live controller immediately.
    this.gain = gain;
    LibFixedGainController controller = gainController;
    if (controller != null) {
      controller.setGain(gain);
    }
  }

  private void toggleAudioEffects(int audioSessionId, boolean enable) {
    if (enable) {
      PSLog.s(TAG, hashCode() + " NoiseSuppressor: " + NoiseSuppressor.isAvailable());
      // A new suppressor is created on each enable when one is available, while the canceler is
      // created only if none exists yet.
      if (NoiseSuppressor.isAvailable()) {
        noiseSuppressor = NoiseSuppressor.create(audioSessionId);
        PSLog.s(TAG, hashCode() + " noiseSuppressor: " + noiseSuppressor);
      }
      NoiseSuppressor suppressor = noiseSuppressor;
      if (suppressor != null) {
        suppressor.setEnabled(true);
      }
      PSLog.s(TAG, hashCode() + " AcousticEchoCanceler: " + AcousticEchoCanceler.isAvailable());
      if (echoCanceler == null && AcousticEchoCanceler.isAvailable()) {
        echoCanceler = AcousticEchoCanceler.create(audioSessionId);
        PSLog.s(TAG, hashCode() + " acousticEchoCanceler: " + echoCanceler);
      }
      AcousticEchoCanceler canceler = echoCanceler;
      if (canceler != null) {
        canceler.setEnabled(true);
      }
    } else {
      NoiseSuppressor suppressor = noiseSuppressor;
      if (suppressor != null) {
        suppressor.setEnabled(false);
        noiseSuppressor.release();
      }
      AcousticEchoCanceler canceler = echoCanceler;
      if (canceler != null) {
        canceler.setEnabled(false);
        echoCanceler.release();
      }
      noiseSuppressor = null;
      echoCanceler = null;
    }
  }

  /**
   * The interrupt is logged and swallowed, which also clears the thread's interrupt status.
   * Callers carry on and rely on the capturing flag to exit.
   */
  private void sleepQuietly(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      PSLog.e(TAG, hashCode() + " Thread.sleep failed: " + e.getMessage());
    }
  }
}
