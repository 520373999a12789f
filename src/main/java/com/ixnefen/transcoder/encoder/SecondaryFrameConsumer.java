/*
 * Provides the shared state for frame consumers: the config, the encoder callback, a rate limiter
 * sized from the fps, and volatile encoding parameters that setters write and encoding code reads.
 * Subclasses supply the lifecycle (start, stop, flush, pause, release), frame encoding and bitrate
 * changes. The base supplies output size, key frame request flags and rate-limiter adjustments.
 * The nested Config and Builder describe encoder parameters, and fromVeConfig pre-fills a concrete
 * builder from a streaming config.
 */
package com.ixnefen.transcoder.encoder;

import android.opengl.EGLContext;
import android.view.Surface;

import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.transcoder.PslStreamingCallback;
import com.ixnefen.transcoder.utils.ThrottleLogger;

/**
 * 二级 VideoFrame 消费者，负责将图像帧编码成 h264 packet
 */
public abstract class SecondaryFrameConsumer {
  public static final int MAX_DELAY_MS = 125;
  public static final int MODE_SURFACE = 1;
  public static final int MODE_BUFFER = 2;
  public static final int LOG_THROTTLE_COUNT = 25;
  protected final ThrottleLogger throttledLogger = new ThrottleLogger(LOG_THROTTLE_COUNT);
  protected final Config config;
  protected final HwAvcEncoderBase.EncoderCallback listener;
  protected final RateLimiter rateLimiter;
  /**
   * Volatile so that values written by setter threads are visible to other threads without
   * locking.
   */
  protected volatile int width;
  protected volatile int height;
  protected volatile int level;
  protected volatile int bitrate;
  protected volatile int keyInterval;
  protected volatile int profile;
  protected volatile int bitrateMode;
  protected volatile boolean keyframeRequested;
  protected volatile boolean forceKeyframe;
  private volatile boolean realtime;

  protected SecondaryFrameConsumer(Config config, HwAvcEncoderBase.EncoderCallback listener) {
    this.config = config;
    // The interval is integer milliseconds, 1000 / fps: 30 fps gives 33 and 25 fps gives 40. The
    // fps must be nonzero, or the division throws ArithmeticException.
    this.rateLimiter = new RateLimiter(1000/config.getFps());
    width = config.getWidth();
    height = config.getHeight();
    bitrateMode = config.getBitrateMode();
    this.listener = listener;
  }

  public void setRealtime(boolean realtime) {
    this.realtime = realtime;
  }

  public void setFrameRate(int frameRate) {
    // Same rule as the constructor: the frame rate must be nonzero, and the interval is truncated
    // to whole milliseconds.
    rateLimiter.setInterval(1000 / frameRate);
  }

  public void resetRateLimiter() {
    rateLimiter.reset();
  }

  /**
   * Default does nothing; subclasses that react to a scaling size override it.
   */
  public void onSizeChanged(int width, int height) {}

  public void setKeyInterval(int keyInterval) {}

  public int outputHeight() {
    return height;
  }

  public int outputWidth() {
    return width;
  }

  public abstract void start(boolean realtime);

  public void start(android.opengl.EGLContext sharedContext) {}

  @Override
  public String toString() {
    return "SecondaryFrameConsumer{" +
        "mConfig=" + config +
        '}';
  }

  public abstract void stop();

  public abstract void release(int mode);

  /**
   * Changes only the size that outputWidth and outputHeight report; it does not call
   * onSizeChanged.
   */
  public void setOutputSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public abstract void flush();

  public abstract void pause();

  public abstract void drainEncoder();

  public abstract Surface getEncoderSurface();

  /**
   * Only sets the flags; a subclass must read and clear them when it encodes.
   */
  public void requestKeyFrame(boolean forceKeyframe) {
    keyframeRequested = true;
    this.forceKeyframe = forceKeyframe;
  }

  public abstract void encodeFrame(VideoFrame frame);

  public abstract void setBitrate(int bitrate);

  public static abstract class Config {

    /**
     * Returns the builder unbuilt so callers can add level, type and bitrate mode before build.
     * The type set here can be overwritten, and the bitrate mode is not copied from the streaming
     * config.
     */
    public static Builder fromVeConfig(PslStreamingCallback.Cmd.VEConfig config) {
      return new EncoderConfig.Builder()
          .setType(0)
          .setSurfaceMode(MODE_SURFACE)
          .setHardwareEnabled(true)
          .setWidth(config.getWidth())
          .setHeight(config.getHeight())
          .setBitrate(config.getBitrate())
          .setFps(config.getFps())
          .setKeyInterval(config.getKeyinterval());
    }

    public abstract int getType();

    public abstract boolean isHardwareEnabled();

    public abstract int getSurfaceMode();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getBitrate();

    public abstract int getFps();

    public abstract int getKeyInterval();

    public abstract int getLevel();

    public abstract int getBitrateMode();

    public abstract static class Builder {
      public abstract Builder setType(int type);

      public abstract Builder setHardwareEnabled(boolean enabled);

      public abstract Builder setSurfaceMode(int surfaceMode);

      public abstract Builder setWidth(int width);

      public abstract Builder setHeight(int height);

      public abstract Builder setBitrateMode(int bitrateMode);

      public abstract Builder setBitrate(int bps);

      public abstract Builder setFps(int fps);

      public abstract Builder setKeyInterval(int keyInterval);

      public abstract Builder setLevel(int level);

      public abstract Config build();
    }
  }
}
