/*
 * Holds one immutable set of transcoder settings, built through its nested Builder. The settings
 * cover capture and output frame sizes, bit rate and frame rate with their percent bounds, key
 * frame interval, delay threshold, audio encoder parameters and a local recording path. Each
 * Builder setter stores its value in a nullable field, so that autoBuild can tell an unset
 * property from a zero. autoBuild then names every unset property in one IllegalStateException
 * before it calls the private constructor. equals, hashCode and toString all cover the same 21
 * properties in declaration order, so they stay consistent with one another.
 */
package com.ixnefen.transcoder;

/**
 * Every field is final and none is a mutable object, so an instance cannot change after autoBuild
 * creates it. The private constructor means the nested Builder is the only way to create one.
 */
final class AutoValue_TranscoderConfig extends TranscoderConfig {

  private final int mode;
  private final int orientation;
  private final int defaultCamera;
  private final int previewWidth;
  private final int previewHeight;
  private final int outputWidth;
  private final int outputHeight;
  private final int bitRate;
  private final int bitRateMaxPercent;
  private final int bitRateMinPercent;
  private final int fps;
  private final int fpsMinPercent;
  private final int iFrameInterval;
  private final int maxDelayThreshold;
  private final int audioSampleRate;
  private final int audioChannelNum;
  private final int audioElementSize;
  private final int audioEncodeBitrate;
  private final int audioEncoderType;
  /**
   * Always non-null in a built instance: the builder setter rejects null and autoBuild rejects an
   * unset path. equals and hashCode therefore call methods on it without a null check.
   */
  private final String localRecordPath;
  private final int localRecordResetSize;

  /**
   * Stores each argument unchanged, with no range or consistency checks between related values
   * such as bitRateMinPercent and bitRateMaxPercent. autoBuild is the only caller, and it has
   * already ensured that every boxed value is non-null.
   */
  private AutoValue_TranscoderConfig(
      int mode,
      int orientation,
      int defaultCamera,
      int previewWidth,
      int previewHeight,
      int outputWidth,
      int outputHeight,
      int bitRate,
      int bitRateMaxPercent,
      int bitRateMinPercent,
      int fps,
      int fpsMinPercent,
      int iFrameInterval,
      int maxDelayThreshold,
      int audioSampleRate,
      int audioChannelNum,
      int audioElementSize,
      int audioEncodeBitrate,
      int audioEncoderType,
      String localRecordPath,
      int localRecordResetSize) {
    this.mode = mode;
    this.orientation = orientation;
    this.defaultCamera = defaultCamera;
    this.previewWidth = previewWidth;
    this.previewHeight = previewHeight;
    this.outputWidth = outputWidth;
    this.outputHeight = outputHeight;
    this.bitRate = bitRate;
    this.bitRateMaxPercent = bitRateMaxPercent;
    this.bitRateMinPercent = bitRateMinPercent;
    this.fps = fps;
    this.fpsMinPercent = fpsMinPercent;
    this.iFrameInterval = iFrameInterval;
    this.maxDelayThreshold = maxDelayThreshold;
    this.audioSampleRate = audioSampleRate;
    this.audioChannelNum = audioChannelNum;
    this.audioElementSize = audioElementSize;
    this.audioEncodeBitrate = audioEncodeBitrate;
    this.audioEncoderType = audioEncoderType;
    this.localRecordPath = localRecordPath;
    this.localRecordResetSize = localRecordResetSize;
  }

  @Override
  public int mode() {
    return mode;
  }

  @Override
  public int orientation() {
    return orientation;
  }

  @Override
  public int defaultCamera() {
    return defaultCamera;
  }

  @Override
  public int previewWidth() {
    return previewWidth;
  }

  @Override
  public int previewHeight() {
    return previewHeight;
  }

  @Override
  public int outputWidth() {
    return outputWidth;
  }

  @Override
  public int outputHeight() {
    return outputHeight;
  }

  @Override
  public int bitRate() {
    return bitRate;
  }

  @Override
  public int bitRateMaxPercent() {
    return bitRateMaxPercent;
  }

  @Override
  public int bitRateMinPercent() {
    return bitRateMinPercent;
  }

  @Override
  public int fps() {
    return fps;
  }

  @Override
  public int fpsMinPercent() {
    return fpsMinPercent;
  }

  @Override
  public int iFrameInterval() {
    return iFrameInterval;
  }

  @Override
  public int maxDelayThreshold() {
    return maxDelayThreshold;
  }

  @Override
  public int audioSampleRate() {
    return audioSampleRate;
  }

  @Override
  public int audioChannelNum() {
    return audioChannelNum;
  }

  @Override
  public int audioElementSize() {
    return audioElementSize;
  }

  @Override
  public int audioEncodeBitrate() {
    return audioEncodeBitrate;
  }

  @Override
  public int audioEncoderType() {
    return audioEncoderType;
  }

  @Override
  public String localRecordPath() {
    return localRecordPath;
  }

  @Override
  public int localRecordResetSize() {
    return localRecordResetSize;
  }

  /**
   * Prints every property as name=value, in declaration order and separated by commas, for example
   * TranscoderConfig{mode=1, orientation=0, ... localRecordResetSize=0}. The path is printed raw,
   * without quotes.
   */
  @Override
  public String toString() {
    return "TranscoderConfig{"
        + "mode=" + mode + ", "
        + "orientation=" + orientation + ", "
        + "defaultCamera=" + defaultCamera + ", "
        + "previewWidth=" + previewWidth + ", "
        + "previewHeight=" + previewHeight + ", "
        + "outputWidth=" + outputWidth + ", "
        + "outputHeight=" + outputHeight + ", "
        + "bitRate=" + bitRate + ", "
        + "bitRateMaxPercent=" + bitRateMaxPercent + ", "
        + "bitRateMinPercent=" + bitRateMinPercent + ", "
        + "fps=" + fps + ", "
        + "fpsMinPercent=" + fpsMinPercent + ", "
        + "iFrameInterval=" + iFrameInterval + ", "
        + "maxDelayThreshold=" + maxDelayThreshold + ", "
        + "audioSampleRate=" + audioSampleRate + ", "
        + "audioChannelNum=" + audioChannelNum + ", "
        + "audioElementSize=" + audioElementSize + ", "
        + "audioEncodeBitrate=" + audioEncodeBitrate + ", "
        + "audioEncoderType=" + audioEncoderType + ", "
        + "localRecordPath=" + localRecordPath + ", "
        + "localRecordResetSize=" + localRecordResetSize
        + "}";
  }

  /**
   * Accepts any TranscoderConfig, not just this class, and reads the other side through its
   * accessor methods. Two configs with equal property values are therefore equal whatever their
   * concrete class.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TranscoderConfig) {
      TranscoderConfig that = (TranscoderConfig) o;
      // The && chain stops at the first property that differs. The path is compared by
      // String.equals, so equal text matches even when the objects differ.
      return (this.mode == that.mode())
          && (this.orientation == that.orientation())
          && (this.defaultCamera == that.defaultCamera())
          && (this.previewWidth == that.previewWidth())
          && (this.previewHeight == that.previewHeight())
          && (this.outputWidth == that.outputWidth())
          && (this.outputHeight == that.outputHeight())
          && (this.bitRate == that.bitRate())
          && (this.bitRateMaxPercent == that.bitRateMaxPercent())
          && (this.bitRateMinPercent == that.bitRateMinPercent())
          && (this.fps == that.fps())
          && (this.fpsMinPercent == that.fpsMinPercent())
          && (this.iFrameInterval == that.iFrameInterval())
          && (this.maxDelayThreshold == that.maxDelayThreshold())
          && (this.audioSampleRate == that.audioSampleRate())
          && (this.audioChannelNum == that.audioChannelNum())
          && (this.audioElementSize == that.audioElementSize())
          && (this.audioEncodeBitrate == that.audioEncodeBitrate())
          && (this.audioEncoderType == that.audioEncoderType())
          && (this.localRecordPath.equals(that.localRecordPath()))
          && (this.localRecordResetSize == that.localRecordResetSize());
    }
    return false;
  }

  /**
   * Folds the properties in the same order that equals checks them: each step multiplies the
   * running value by 1000003 and then XORs in the next property. For example, 1 times 1000003
   * gives 1000003, and XOR with mode 0 leaves it at 1000003. The next multiply exceeds the int
   * range and wraps silently, which is harmless for hashing. Because the same 21 properties are
   * used, equal configs always give equal hashes.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= mode;
    h$ *= 1000003;
    h$ ^= orientation;
    h$ *= 1000003;
    h$ ^= defaultCamera;
    h$ *= 1000003;
    h$ ^= previewWidth;
    h$ *= 1000003;
    h$ ^= previewHeight;
    h$ *= 1000003;
    h$ ^= outputWidth;
    h$ *= 1000003;
    h$ ^= outputHeight;
    h$ *= 1000003;
    h$ ^= bitRate;
    h$ *= 1000003;
    h$ ^= bitRateMaxPercent;
    h$ *= 1000003;
    h$ ^= bitRateMinPercent;
    h$ *= 1000003;
    h$ ^= fps;
    h$ *= 1000003;
    h$ ^= fpsMinPercent;
    h$ *= 1000003;
    h$ ^= iFrameInterval;
    h$ *= 1000003;
    h$ ^= maxDelayThreshold;
    h$ *= 1000003;
    h$ ^= audioSampleRate;
    h$ *= 1000003;
    h$ ^= audioChannelNum;
    h$ *= 1000003;
    h$ ^= audioElementSize;
    h$ *= 1000003;
    h$ ^= audioEncodeBitrate;
    h$ *= 1000003;
    h$ ^= audioEncoderType;
    h$ *= 1000003;
    // String.hashCode depends only on the characters, so two equal paths contribute the same
    // value.
    h$ ^= localRecordPath.hashCode();
    h$ *= 1000003;
    h$ ^= localRecordResetSize;
    return h$;
  }

  /**
   * Every property is a boxed Integer or a String that starts as null, meaning not yet set. Each
   * setter overwrites any earlier value and returns this so that calls can be chained. autoBuild
   * does not clear these fields, so one builder can build several equal configs or be changed and
   * built again.
   */
  static final class Builder extends TranscoderConfig.Builder {
    private Integer mode;
    private Integer orientation;
    private Integer defaultCamera;
    private Integer previewWidth;
    private Integer previewHeight;
    private Integer outputWidth;
    private Integer outputHeight;
    private Integer bitRate;
    private Integer bitRateMaxPercent;
    private Integer bitRateMinPercent;
    private Integer fps;
    private Integer fpsMinPercent;
    private Integer iFrameInterval;
    private Integer maxDelayThreshold;
    private Integer audioSampleRate;
    private Integer audioChannelNum;
    private Integer audioElementSize;
    private Integer audioEncodeBitrate;
    private Integer audioEncoderType;
    private String localRecordPath;
    private Integer localRecordResetSize;

    /**
     * Autoboxes the int, so any value, including 0 or a negative number, counts as set.
     */
    @Override
    public TranscoderConfig.Builder mode(int mode) {
      this.mode = mode;
      return this;
    }

    @Override
    public TranscoderConfig.Builder orientation(int orientation) {
      this.orientation = orientation;
      return this;
    }

    @Override
    public TranscoderConfig.Builder defaultCamera(int defaultCamera) {
      this.defaultCamera = defaultCamera;
      return this;
    }

    @Override
    public TranscoderConfig.Builder previewWidth(int previewWidth) {
      this.previewWidth = previewWidth;
      return this;
    }

    @Override
    public TranscoderConfig.Builder previewHeight(int previewHeight) {
      this.previewHeight = previewHeight;
      return this;
    }

    @Override
    public TranscoderConfig.Builder outputWidth(int outputWidth) {
      this.outputWidth = outputWidth;
      return this;
    }

    @Override
    public TranscoderConfig.Builder outputHeight(int outputHeight) {
      this.outputHeight = outputHeight;
      return this;
    }

    @Override
    public TranscoderConfig.Builder bitRate(int bitRate) {
      this.bitRate = bitRate;
      return this;
    }

    @Override
    public TranscoderConfig.Builder bitRateMaxPercent(int bitRateMaxPercent) {
      this.bitRateMaxPercent = bitRateMaxPercent;
      return this;
    }

    @Override
    public TranscoderConfig.Builder bitRateMinPercent(int bitRateMinPercent) {
      this.bitRateMinPercent = bitRateMinPercent;
      return this;
    }

    @Override
    public TranscoderConfig.Builder fps(int fps) {
      this.fps = fps;
      return this;
    }

    @Override
    public TranscoderConfig.Builder fpsMinPercent(int fpsMinPercent) {
      this.fpsMinPercent = fpsMinPercent;
      return this;
    }

    @Override
    public TranscoderConfig.Builder iFrameInterval(int iFrameInterval) {
      this.iFrameInterval = iFrameInterval;
      return this;
    }

    @Override
    public TranscoderConfig.Builder maxDelayThreshold(int maxDelayThreshold) {
      this.maxDelayThreshold = maxDelayThreshold;
      return this;
    }

    @Override
    public TranscoderConfig.Builder audioSampleRate(int audioSampleRate) {
      this.audioSampleRate = audioSampleRate;
      return this;
    }

    @Override
    public TranscoderConfig.Builder audioChannelNum(int audioChannelNum) {
      this.audioChannelNum = audioChannelNum;
      return this;
    }

    @Override
    public TranscoderConfig.Builder audioElementSize(int audioElementSize) {
      this.audioElementSize = audioElementSize;
      return this;
    }

    @Override
    public TranscoderConfig.Builder audioEncodeBitrate(int audioEncodeBitrate) {
      this.audioEncodeBitrate = audioEncodeBitrate;
      return this;
    }

    @Override
    public TranscoderConfig.Builder audioEncoderType(int audioEncoderType) {
      this.audioEncoderType = audioEncoderType;
      return this;
    }

    /**
     * Rejects null as soon as it is passed, so the error points at the caller that passed it.
     * Without this check, a null would only surface later as a missing property in autoBuild.
     */
    @Override
    public TranscoderConfig.Builder localRecordPath(String localRecordPath) {
      if (localRecordPath == null) {
        throw new NullPointerException("Null localRecordPath");
      }
      this.localRecordPath = localRecordPath;
      return this;
    }

    @Override
    public TranscoderConfig.Builder localRecordResetSize(int localRecordResetSize) {
      this.localRecordResetSize = localRecordResetSize;
      return this;
    }

    /**
     * Lets package code read the orientation before the config is built. Reading it before it is
     * set raises IllegalStateException naming the property, rather than a NullPointerException
     * from unboxing null.
     */
    @Override
    int orientation() {
      if (this.orientation == null) {
        throw new IllegalStateException("Property \"orientation\" has not been set");
      }
      return this.orientation;
    }

    /**
     * Like orientation(), this returns the set width or fails with a message naming outputWidth.
     */
    @Override
    int outputWidth() {
      if (this.outputWidth == null) {
        throw new IllegalStateException("Property \"outputWidth\" has not been set");
      }
      return this.outputWidth;
    }

    /**
     * Like orientation(), this returns the set height or fails with a message naming outputHeight.
     */
    @Override
    int outputHeight() {
      if (this.outputHeight == null) {
        throw new IllegalStateException("Property \"outputHeight\" has not been set");
      }
      return this.outputHeight;
    }

    /**
     * Checks all 21 properties before failing, so a single exception reports every gap instead of
     * only the first one.
     */
    @Override
    TranscoderConfig autoBuild() {
      String missing = "";
      if (this.mode == null) {
        // Each name is appended with a leading space. If only fps and localRecordPath are unset,
        // the message ends with ": fps localRecordPath".
        missing += " mode";
      }
      if (this.orientation == null) {
        missing += " orientation";
      }
      if (this.defaultCamera == null) {
        missing += " defaultCamera";
      }
      if (this.previewWidth == null) {
        missing += " previewWidth";
      }
      if (this.previewHeight == null) {
        missing += " previewHeight";
      }
      if (this.outputWidth == null) {
        missing += " outputWidth";
      }
      if (this.outputHeight == null) {
        missing += " outputHeight";
      }
      if (this.bitRate == null) {
        missing += " bitRate";
      }
      if (this.bitRateMaxPercent == null) {
        missing += " bitRateMaxPercent";
      }
      if (this.bitRateMinPercent == null) {
        missing += " bitRateMinPercent";
      }
      if (this.fps == null) {
        missing += " fps";
      }
      if (this.fpsMinPercent == null) {
        missing += " fpsMinPercent";
      }
      if (this.iFrameInterval == null) {
        missing += " iFrameInterval";
      }
      if (this.maxDelayThreshold == null) {
        missing += " maxDelayThreshold";
      }
      if (this.audioSampleRate == null) {
        missing += " audioSampleRate";
      }
      if (this.audioChannelNum == null) {
        missing += " audioChannelNum";
      }
      if (this.audioElementSize == null) {
        missing += " audioElementSize";
      }
      if (this.audioEncodeBitrate == null) {
        missing += " audioEncodeBitrate";
      }
      if (this.audioEncoderType == null) {
        missing += " audioEncoderType";
      }
      if (this.localRecordPath == null) {
        missing += " localRecordPath";
      }
      if (this.localRecordResetSize == null) {
        missing += " localRecordResetSize";
      }
      // Any appended name makes missing non-empty, so reaching the constructor call means every
      // property was set.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Each Integer is unboxed as it is passed to the int parameters. This cannot throw, because
      // the checks above have excluded null for every field.
      return new AutoValue_TranscoderConfig(
          this.mode,
          this.orientation,
          this.defaultCamera,
          this.previewWidth,
          this.previewHeight,
          this.outputWidth,
          this.outputHeight,
          this.bitRate,
          this.bitRateMaxPercent,
          this.bitRateMinPercent,
          this.fps,
          this.fpsMinPercent,
          this.iFrameInterval,
          this.maxDelayThreshold,
          this.audioSampleRate,
          this.audioChannelNum,
          this.audioElementSize,
          this.audioEncodeBitrate,
          this.audioEncoderType,
          this.localRecordPath,
          this.localRecordResetSize);
    }
  }

}
