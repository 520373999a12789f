/*
 * Drives video encoding through a replaceable frame consumer, chosen by mode and the device's
 * codec API level. Frames arrive through onFrame, through onTextureFrame (which wraps a GL texture
 * in a reused frame) or through encodeBuffer. They pass the skip-frame and replacement checks
 * before reaching currentConsumer, and encoded output returns through onEncodedData to the sinks.
 * A change of size or bitrate mode, or a sustained low bitrate reported by onStats, replaces the
 * consumer. Either the new consumer starts at once and the old one is flushed, or, where two
 * encoders cannot run together, the old one is flushed first and onEos builds its successor.
 * Bitrate, fps and key interval changes are applied to the live consumer.
 */
package com.ixnefen.transcoder.encoder;

import android.content.Context;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import com.ixnefen.third_party.EglBase;
import com.ixnefen.third_party.EglBase14;
import com.ixnefen.third_party.TextureBuffer;
import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.transcoder.BuildConfig;
import com.ixnefen.transcoder.PSJNILib;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.PslStreamingCallback;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.source.MediaSource;
import com.ixnefen.transcoder.utils.AmplitudeListener;
import com.ixnefen.transcoder.utils.DeviceUtil;
import com.ixnefen.transcoder.utils.FrameThrottle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 提供 h264 编码功能，内部根据不同的 mode 以及 devices 的差异，使用不同的编码方式
 */
public class VideoEncoder extends SizedVideoEncoder implements HwAvcEncoderBase.EncoderCallback {
  /**
   * Counts consecutive low-bitrate onStats calls, not elapsed time.
   */
  private static final int RESTART_THRESHOLD_SECONDS = 15;
  private static final String TAG2 = "VideoEncoder";
  /**
   * The frame and texture buffer are reused for every onTextureFrame call instead of being
   * allocated per frame.
   */
  private final VideoFrame videoFrame = new VideoFrame();
  private final TextureBuffer textureBuffer = new TextureBuffer(0, 0, VideoFrame.TextureBuffer.Type.OES,
      0, null, null, 0, null);
  private final boolean useMediaCodecSurface;
  private final MediaSource source;
  private final Context context;
  private final int level;
  private final int type2;
  private final EncoderListener listener;
  private final int bufferCount;
  private final PslStreamingCallback.Cmd.VEConfig veConfig;
  private final EglBase.Context surfaceProvider;
  private final AmplitudeListener executor;
  private final FrameThrottle frameTracker;
  private final boolean lowLatency;
  /**
   * Reference value for low-bitrate detection; applyConfig updates it.
   */
  private volatile int targetBitrate;
  /**
   * currentConsumer receives the frames; oldConsumer is being flushed during a replacement, and
   * while set it blocks all incoming frames; newConsumer holds a consumer under construction so
   * onConfigChanged can resize it.
   */
  private volatile SecondaryFrameConsumer currentConsumer;
  private volatile SecondaryFrameConsumer oldConsumer;
  private volatile SecondaryFrameConsumer newConsumer;
  private volatile boolean destroyed;
  /**
   * Remembered so that any consumer created later in createConsumer inherits the pending key frame
   * request.
   */
  private volatile boolean keyframeRequested;
  private volatile boolean forceKeyframe;
  private int height;
  private boolean eventTracked;
  private FileOutputStream dumpStream;
  /**
   * Read and decremented under the object lock, shared by onFrame and encodeBuffer.
   */
  private int skipFrames;
  private int width = 1002;
  private int lowBitrateCount;
  private boolean realtime;
  /**
   * Once set, applyConfig never replaces the consumer.
   */
  private boolean glContextSet;

  public VideoEncoder(int mode, int type, int sourceId, final MediaSource source,
                      EncoderListener listener, Context context, int level, int type2,
                      boolean useMediaCodecSurface, int bufferCount, PslStreamingCallback.Cmd.VEConfig veConfig,
                      EglBase.Context surfaceProvider, AmplitudeListener executor, long frameThrottleMs) {
    super(mode, type, sourceId, veConfig.getEid());
    this.source = source;
    this.listener = listener;
    this.context = context;
    this.level = level;
    this.type2 = type2;
    this.useMediaCodecSurface = useMediaCodecSurface;
    // Passed only to the API 21 consumer that uses the shared EGL context.
    this.lowLatency = type == 3;
    this.bufferCount = bufferCount;
    this.veConfig = veConfig;
    this.surfaceProvider = surfaceProvider;
    this.executor = executor;
    targetBitrate = veConfig.getBitrate();
    frameTracker = new FrameThrottle(1, frameThrottleMs);
    currentConsumer = createConsumer();
  }

  private void setKeyInterval(int keyInterval) {
    currentConsumer.setKeyInterval(keyInterval);
  }

  /**
   * Sends tracking event 12 once, on the first frame handed to a consumer, and ticks the throttle
   * on every frame.
   */
  private void trackFrame() {
    if (!eventTracked) {
      eventTracked = true;
      PSJNILib.InsertEventTrackingData(12, System.currentTimeMillis());
    }
    frameTracker.tick();
  }

  private SecondaryFrameConsumer createConsumer() {
    SecondaryFrameConsumer secondaryFrameConsumer = null;
    SecondaryFrameConsumer.Config secondaryConfig = SecondaryFrameConsumer.Config
        .fromVeConfig(veConfig)
        .setLevel(level)
        .setType(type2)
        .setBitrateMode(veConfig.getBitrateMode())
        .build();
    // Only modes 1, 2, 6, 7, 9 and 10 get a local codec. The early return skips the size, key
    // frame and frame-rate setup below.
    if (mode != 1 && mode != 2 && mode != 6 && mode != 7 && mode != 9 && mode != 10) {
      // modes without a local codec only forward encoder events
      return new VideoEncoderEventForwarder(secondaryConfig);
    }
    int codecApiLevel = DeviceUtil.codecApiLevel(context);
    // API 16 level, or mode 7 or 10, uses the buffer-based MediaCodecConsumer. For API 19 and 21,
    // modes other than 1 and 2 get no shared context. Modes 1 and 2 need an EglBase14 context,
    // otherwise the result is null. Any other API level also yields null.
    if (codecApiLevel == Build.VERSION_CODES.JELLY_BEAN || mode == 7 || mode == 10) {
      secondaryFrameConsumer = new MediaCodecConsumer(executor, secondaryConfig, bufferCount, this);
    } else if (codecApiLevel == Build.VERSION_CODES.KITKAT) {
      EglBase.Context surfaceProvider = this.surfaceProvider;
      if (mode != 1 && mode != 2) {
        secondaryFrameConsumer = new ThreadedSurfaceConsumerApi19(executor, secondaryConfig, null, this, false, false);
      } else if (surfaceProvider instanceof EglBase14.Context) {
        secondaryFrameConsumer = new ThreadedSurfaceConsumerApi19(executor, secondaryConfig, (EglBase14.Context) surfaceProvider, this, useMediaCodecSurface, false);
      }
    } else if (codecApiLevel == Build.VERSION_CODES.LOLLIPOP) {
      EglBase.Context surfaceProvider = this.surfaceProvider;
      if (mode != 1 && mode != 2) {
        secondaryFrameConsumer = new ThreadedSurfaceConsumerApi21(executor, secondaryConfig, null, this, false, false, veConfig.getFormat());
      } else if (surfaceProvider instanceof EglBase14.Context) {
        secondaryFrameConsumer = new ThreadedSurfaceConsumerApi21(executor, secondaryConfig, (EglBase14.Context) surfaceProvider, this, useMediaCodecSurface, lowLatency, veConfig.getFormat());
      }
    }
    if (secondaryFrameConsumer != null) {
      // A new consumer takes the last size from setScaleType and any pending key frame request,
      // and the low-bitrate count restarts.
      secondaryFrameConsumer.onSizeChanged(width, height);
      if (keyframeRequested) {
        secondaryFrameConsumer.requestKeyFrame(forceKeyframe);
      }
      lowBitrateCount = 0;
    }
    // Set even when no consumer was created.
    Transcoder.sMeasuredFrameRate = secondaryConfig.getFps();
    return secondaryFrameConsumer;
  }

  @Override
  public void start2(boolean realtime) {
    // Modes 6 and 9 are not started here; setGlContext starts them with a shared EGL context.
    if (mode == 1 || mode == 2 || mode == 7 || mode == 10) {
      this.realtime = realtime;
      SecondaryFrameConsumer consumer = currentConsumer;
      if (consumer != null) {
        consumer.start(this.realtime);
      }
    }
  }

  @Override
  public void release2() {
    super.release2();
    destroyed = true;
    // destroyed is set first so a pending onEos does not build a replacement.
    SecondaryFrameConsumer consumer = currentConsumer;
    if (consumer != null) {
      consumer.release(1);
    }
    if (dumpStream != null) {
      try {
        dumpStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Cleared last, so later calls see null and do nothing.
    currentConsumer = null;
  }

  public void onEos() {
    // releases the old consumer; when encoders may not run side by side, its replacement is created here
    SecondaryFrameConsumer oldEncoder = oldConsumer;
    PSLog.s(TAG2, "old encoder " + (oldEncoder == null ? "null" : oldEncoder.hashCode()) + " onEos");
    if (oldEncoder != null) {
      // When encoders may run side by side, applyConfig has already installed the replacement, so
      // only the old consumer is released.
      if (DeviceUtil.disableMultipleVencSimultaneously()) {
        oldEncoder.release(1);
        if (destroyed) {
          PSLog.e(TAG2, "onEos but VideoEncoder already destroyed");
          return;
        }
        newConsumer = createConsumer();
        try {
          newConsumer.start(realtime);
          listener.onEncoderReplaced(this, newConsumer.getEncoderSurface());
        } catch (Exception e) {
          newConsumer.release(1);
          newConsumer = null;
          currentConsumer = null;
          oldConsumer = null;
          Transcoder.onError(e, 1008);
          return;
        }
        // The replacement continues timestamps from the old consumer's last one instead of
        // restarting them.
        if (newConsumer instanceof ThreadedMediaCodecConsumer && oldEncoder instanceof ThreadedMediaCodecConsumer) {
          ((ThreadedMediaCodecConsumer) newConsumer).setBaseTs(((ThreadedMediaCodecConsumer) oldEncoder).getLastTimestampNs());
        }
        currentConsumer = newConsumer;
        newConsumer = null;
        // Clearing oldConsumer lets onFrame and encodeBuffer deliver frames again.
        oldConsumer = null;
      } else {
        oldConsumer = null;
        oldEncoder.release(1);
      }
    }
  }

  public void drainEncoder() {
    SecondaryFrameConsumer consumer = currentConsumer;
    if (consumer != null) {
      consumer.drainEncoder();
    }
  }

  public void resetRateLimiter() {
    SecondaryFrameConsumer consumer = currentConsumer;
    if (consumer != null) {
      consumer.resetRateLimiter();
    }
  }

  public synchronized Surface getEncoderSurface() {
    return currentConsumer == null ? null : currentConsumer.getEncoderSurface();
  }

  /**
   * Reports the configured size from veConfig, which onConfigChanged and applyConfig update, not
   * the consumer's own size.
   */
  public int getOutputHeight() {
    return veConfig.getHeight();
  }

  public int getOutputWidth() {
    return veConfig.getWidth();
  }

  public void pause() {
    SecondaryFrameConsumer consumer = currentConsumer;
    if (consumer != null) {
      consumer.pause();
    }
  }

  public MediaSource getSource() {
    return source;
  }

  @Override
  public void stop2() {
    SecondaryFrameConsumer consumer = currentConsumer;
    if (consumer != null) {
      consumer.stop();
    }
  }

  /**
   * OpenGL 上下文模式
   */
  public void setGlContext(EGLContext sharedContext, int width, int height) {
    // The flag is set even when no consumer exists, and it stops applyConfig from ever replacing
    // the consumer.
    if (mode == 6 || mode == 9) {
      glContextSet = true;
      SecondaryFrameConsumer consumer = currentConsumer;
      if (consumer != null) {
        textureBuffer.setSize(width, height, null);
        consumer.start(sharedContext);
      }
    }
  }

  @Override
  public void setScaleType(int width, int height) {
    this.width = width;
    this.height = height;
    if (currentConsumer != null) {
      currentConsumer.onSizeChanged(width, height);
    }
  }

  @Override
  public void onFrame(final VideoFrame videoFrame) {
    if (oldConsumer != null) {
      return;
    }
    synchronized (this) {
      // Example: setSkipFrames(2) drops the next two frames, counted across onFrame and
      // encodeBuffer together.
      if (skipFrames > 0) {
        skipFrames--;
        PSLog.s(TAG2, "onFrame skipNextFrame");
        return;
      }
    }
    SecondaryFrameConsumer consumer = currentConsumer;
    if (consumer != null) {
      trackFrame();
      consumer.encodeFrame(videoFrame);
    }
  }

  public void requestKeyFrame(boolean forceKeyframe) {
    keyframeRequested = true;
    this.forceKeyframe = forceKeyframe;
    SecondaryFrameConsumer consumer = currentConsumer;
    if (consumer != null) {
      consumer.requestKeyFrame(forceKeyframe);
    }
  }

  private void setBitrate(int bitrate) {
    currentConsumer.setBitrate(bitrate);
  }

  private void setFrameRate(int frameRate) {
    currentConsumer.setFrameRate(frameRate);
  }

  /**
   * GL 模式
   */
  public void onTextureFrame(int textureId, int target, long ts) {
    // Only OES and 2D textures are accepted; any other target drops the frame without encoding it.
    switch (target) {
      case GLES11Ext.GL_TEXTURE_EXTERNAL_OES:
        textureBuffer.setTexture(textureId, VideoFrame.TextureBuffer.Type.OES);
        break;
      case GLES20.GL_TEXTURE_2D:
        textureBuffer.setTexture(textureId, VideoFrame.TextureBuffer.Type.RGB);
        break;
      default:
        return;
    }
    videoFrame.set(textureBuffer, 0, 0, ts);
    onFrame(videoFrame);
  }

  /**
   * Buffer 模式
   */
  public void encodeBuffer(byte[] buffer, int startIndex, int length, int width, int height, long presentationTimeMs) {
    if (oldConsumer != null) {
      return;
    }
    synchronized (this) {
      if (skipFrames > 0) {
        skipFrames--;
        PSLog.s(TAG2, "onFrame skipNextFrame");
        return;
      }
    }
    SecondaryFrameConsumer consumer = this.currentConsumer;
    // The buffer path works only with MediaCodecConsumer; with any other consumer the buffer is
    // dropped.
    MediaCodecConsumer currentConsumer = consumer instanceof MediaCodecConsumer ? (MediaCodecConsumer) consumer : null;
    if (currentConsumer != null) {
      trackFrame();
      currentConsumer.encodeFrame(buffer, startIndex, length, width, height, presentationTimeMs);
    }
  }

  public synchronized void setSkipFrames(int skipFrames) {
    this.skipFrames = skipFrames;
  }

  /**
   * @param width  : width expect to encode, not screen width;
   * @param height : height expect to encode, not screen height;
   */
  @Override
  public void onConfigChanged(int width, int height) {
    // Acts only on an actual change: it updates veConfig, tells the sinks, then resizes both the
    // pending and the current consumer.
    if (width != veConfig.getWidth() || height != veConfig.getHeight()) {
      veConfig.setWidth(width);
      veConfig.setHeight(height);
      synchronized (sinks) {
        for (int i = 0, n = sinks.size(); i < n; i++) {
          sinks.get(i).onConfigChanged(width, height);
        }
      }
      SecondaryFrameConsumer pending = newConsumer;
      if (pending != null) {
        pending.setOutputSize(width, height);
      }
      SecondaryFrameConsumer consumer = currentConsumer;
      if (consumer != null) {
        consumer.setOutputSize(width, height);
      }
    }
  }

  @Override
  public void onEncodedData(byte[] encodedData, int length, int flags, long ptsUs, long durationUs,
                            long sizeBytes) {
    // Debug dump enabled by a build flag; the stream opens lazily on the first packet and closes
    // in release2.
    if (BuildConfig.TEST_DUMP_H264) {
      if (dumpStream == null) {
        try {
          dumpStream = new FileOutputStream("/sdcard/powerinfo/dump.h264");
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (dumpStream != null) {
        try {
          dumpStream.write(encodedData, 0, length);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    synchronized (sinks) {
      for (int i = 0, n = sinks.size(); i < n; i++) {
        sinks.get(i).onEncodedData(encodedData, length, flags, ptsUs, durationUs, sizeBytes);
      }
    }
  }

  @Override
  public void onStats(int avgBitrate, float fps, int texSize) {
    // Example: with a target of 1000000, an average of 400000 is below 500000, so the count grows.
    // After 15 such calls in a row the encoder restarts. The test flag makes every call count.
    if (avgBitrate >= targetBitrate / 2 && !BuildConfig.TEST_FORCE_RESTART_VE) {
      lowBitrateCount = 0;
    } else {
      lowBitrateCount++;
    }
    // Not restarting while oldConsumer is set avoids starting a second replacement while one is
    // pending. The forced call passes veConfig itself, so no values change; only the consumer is
    // rebuilt.
    if (lowBitrateCount >= RESTART_THRESHOLD_SECONDS && oldConsumer == null) {
      PSLog.e(TAG2, "bitrate too low for " + RESTART_THRESHOLD_SECONDS + "s, restart encoder");
      applyConfig(veConfig, true);
    }
  }

  public void setConfig(PslStreamingCallback.Cmd.VEConfig cmdVeConfig) {
    applyConfig(cmdVeConfig, false);
  }

  private void applyConfig(PslStreamingCallback.Cmd.VEConfig cmdVeConfig, boolean force) {
    // Snapshot taken before merging, so later comparisons detect real changes.
    int bitrate = veConfig.getBitrate();
    int frameRate = veConfig.getFps();
    int width = veConfig.getWidth();
    int height = veConfig.getHeight();
    int keyinterval = veConfig.getKeyinterval();
    int bitrateMode = veConfig.getBitrateMode();
    // A zero in the command means keep the current value; size is taken only when width times
    // height is nonzero.
    if (cmdVeConfig.getBitrateMode() != 0) {
      veConfig.setBitrateMode(cmdVeConfig.getBitrateMode());
    }
    if (cmdVeConfig.getBitrate() != 0) {
      targetBitrate = cmdVeConfig.getBitrate();
      Transcoder.sExpectBr = cmdVeConfig.getBitrate();
      veConfig.setBitrate(cmdVeConfig.getBitrate());
    }
    if (cmdVeConfig.getFps() != 0) {
      veConfig.setFps(cmdVeConfig.getFps());
    }
    if (cmdVeConfig.getKeyinterval() != 0) {
      veConfig.setKeyinterval(cmdVeConfig.getKeyinterval());
    }
    if (cmdVeConfig.getWidth() * cmdVeConfig.getHeight() != 0) {
      veConfig.setWidth(cmdVeConfig.getWidth());
      veConfig.setHeight(cmdVeConfig.getHeight());
    }
    boolean bitrateModeChanged = bitrateMode != veConfig.getBitrateMode();
    // Example: from 1280x720, a command of 960x540 sets sizeChanged; a command of 0x540 has
    // product 0 and is ignored.
    boolean sizeChanged = cmdVeConfig.getWidth() * cmdVeConfig.getHeight() != 0
        && (cmdVeConfig.getWidth() != width || cmdVeConfig.getHeight() != height);
    if (!glContextSet && (force || sizeChanged || bitrateModeChanged)) {
      listener.onEncoderCreated(this, currentConsumer.getEncoderSurface());
      // On single-encoder devices the old consumer is only marked and flushed, and onEos creates
      // its successor. Otherwise the new consumer is started and announced first, then the old one
      // is flushed and swapped out, and onEos later releases it.
      if (DeviceUtil.disableMultipleVencSimultaneously()) {
        oldConsumer = currentConsumer;
        currentConsumer.flush();
      } else {
        newConsumer = createConsumer();
        try {
          newConsumer.start(realtime);
          listener.onEncoderReplaced(VideoEncoder.this, newConsumer.getEncoderSurface());
        } catch (Exception e) {
          // If start fails, the current consumer stays in place and the error is reported.
          newConsumer.release(1);
          Transcoder.onError(e, 1008);
          return;
        }
        if (newConsumer instanceof ThreadedMediaCodecConsumer && currentConsumer instanceof ThreadedMediaCodecConsumer) {
          ((ThreadedMediaCodecConsumer) newConsumer).setBaseTs(((ThreadedMediaCodecConsumer) currentConsumer).getLastTimestampNs());
        }
        oldConsumer = currentConsumer;
        currentConsumer.flush();
        currentConsumer = newConsumer;

        newConsumer = null;
      }
      // The individual setters below are skipped because the new consumer takes bitrate, fps and
      // key interval from veConfig in createConsumer.
      return;
    }
    // Each value reaches the live consumer only when it is nonzero and differs from the snapshot.
    if (cmdVeConfig.getBitrate() != 0 && cmdVeConfig.getBitrate() != bitrate) {
      setBitrate(cmdVeConfig.getBitrate());
    }
    if (cmdVeConfig.getFps() != 0 && cmdVeConfig.getFps() != frameRate) {
      setFrameRate(cmdVeConfig.getFps());
    }
    if (cmdVeConfig.getKeyinterval() != 0 && cmdVeConfig.getKeyinterval() != keyinterval) {
      setKeyInterval(cmdVeConfig.getKeyinterval());
    }
  }

  public void setEventListener(TranscoderCallbacks.VideoEncoderEvents videoEncoderEvents) {
    // Only the event-forwarding consumer accepts a listener; for any other consumer this does
    // nothing.
    if (currentConsumer instanceof VideoEncoderEventForwarder) {
      ((VideoEncoderEventForwarder) currentConsumer).setEventListener(videoEncoderEvents);
    }
  }

  public interface EncoderListener {
    void onEncoderCreated(VideoEncoder encoder, Surface surface);

    void onEncoderReplaced(VideoEncoder encoder, Surface surface);
  }
}
