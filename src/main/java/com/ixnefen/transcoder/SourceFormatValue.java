/*
 * Holds one immutable set of capture-source settings: video orientation, type, camera, preview
 * size, frame rate, key-frame interval, audio capture parameters, gain, an optional
 * media-projection result Intent and an optional nested SourceFormat. Callers fill a Builder
 * through chained setters, then autoBuild checks that every required property was set and passes
 * the unboxed values to the private constructor. toBuilder runs the other way and seeds a Builder
 * from an existing value so a copy can be altered. equals and hashCode cover all eighteen fields,
 * so two formats with the same settings are interchangeable as map keys.
 */
package com.ixnefen.transcoder;

import android.content.Intent;

/**
 * Every field is final and set once by the private constructor, whose only caller is
 * Builder.autoBuild, so a built instance never changes after it is created.
 */
final class SourceFormatValue extends TranscoderConfigV2.SourceFormat {
  private final int orientation;
  private final int videoType;
  private final int defaultCamera;
  private final int previewWidth;
  private final int previewHeight;
  private final int fps;
  private final int fpsMinPercent;
  private final int iFrameInterval;
  private final boolean pzvtAsStamp;
  private final int audioCaptureMode;
  private final int audioSampleRate;
  private final int audioChannelNum;
  private final int audioElementSize;
  private final boolean enableAudioAmplitude;
  /**
   * equals and hashCode compare this gain by its bit pattern, not with ==, so NaN matches NaN but
   * 0.0f and -0.0f count as different.
   */
  private final float fixedGain;
  /**
   * This field is optional: autoBuild does not check it, so it may be null, and equals, hashCode
   * and toString all handle that case.
   */
  private final Intent mediaProjectionPermissionResultData;
  /**
   * This field is optional and may be null; when it is set, equals and hashCode call into the
   * nested format, so a chain of nested formats is compared in full.
   */
  private final TranscoderConfigV2.SourceFormat screencastWithCameraPreviewFormat;
  private final boolean enableAgc;

  /**
   * Stores the values without checking them; autoBuild has already made sure that no required
   * boxed value is null before it unboxes them here.
   */
  private SourceFormatValue(
      int orientation,
      int videoType,
      int defaultCamera,
      int previewWidth,
      int previewHeight,
      int fps,
      int fpsMinPercent,
      int iFrameInterval,
      boolean pzvtAsStamp,
      int audioCaptureMode,
      int audioSampleRate,
      int audioChannelNum,
      int audioElementSize,
      boolean enableAudioAmplitude,
      float fixedGain,
      Intent mediaProjectionPermissionResultData,
      TranscoderConfigV2.SourceFormat screencastWithCameraPreviewFormat,
      boolean enableAgc) {
    this.orientation = orientation;
    this.videoType = videoType;
    this.defaultCamera = defaultCamera;
    this.previewWidth = previewWidth;
    this.previewHeight = previewHeight;
    this.fps = fps;
    this.fpsMinPercent = fpsMinPercent;
    this.iFrameInterval = iFrameInterval;
    this.pzvtAsStamp = pzvtAsStamp;
    this.audioCaptureMode = audioCaptureMode;
    this.audioSampleRate = audioSampleRate;
    this.audioChannelNum = audioChannelNum;
    this.audioElementSize = audioElementSize;
    this.enableAudioAmplitude = enableAudioAmplitude;
    this.fixedGain = fixedGain;
    this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
    this.screencastWithCameraPreviewFormat = screencastWithCameraPreviewFormat;
    this.enableAgc = enableAgc;
  }

  @Override
  public int orientation() {
    return orientation;
  }

  @Override
  public int videoType() {
    return videoType;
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
  public boolean pzvtAsStamp() {
    return pzvtAsStamp;
  }

  @Override
  public int audioCaptureMode() {
    return audioCaptureMode;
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
  public boolean enableAudioAmplitude() {
    return enableAudioAmplitude;
  }

  @Override
  public float fixedGain() {
    return fixedGain;
  }

  /**
   * Returns the held Intent reference itself, so the caller and this value share that object.
   */
  @Override
  public Intent mediaProjectionPermissionResultData() {
    return mediaProjectionPermissionResultData;
  }

  @Override
  public TranscoderConfigV2.SourceFormat screencastWithCameraPreviewFormat() {
    return screencastWithCameraPreviewFormat;
  }

  /**
   * The property is deprecated, but autoBuild still requires it, and equals, hashCode and toString
   * still include it.
   */
  @Deprecated
  @Override
  public boolean enableAgc() {
    return enableAgc;
  }

  /**
   * Lists all eighteen fields in declaration order; the nested format prints through its own
   * toString, and a null object prints as "null".
   */
  @Override
  public String toString() {
    return "SourceFormat{"
        + "orientation=" + orientation + ", "
        + "videoType=" + videoType + ", "
        + "defaultCamera=" + defaultCamera + ", "
        + "previewWidth=" + previewWidth + ", "
        + "previewHeight=" + previewHeight + ", "
        + "fps=" + fps + ", "
        + "fpsMinPercent=" + fpsMinPercent + ", "
        + "iFrameInterval=" + iFrameInterval + ", "
        + "pzvtAsStamp=" + pzvtAsStamp + ", "
        + "audioCaptureMode=" + audioCaptureMode + ", "
        + "audioSampleRate=" + audioSampleRate + ", "
        + "audioChannelNum=" + audioChannelNum + ", "
        + "audioElementSize=" + audioElementSize + ", "
        + "enableAudioAmplitude=" + enableAudioAmplitude + ", "
        + "fixedGain=" + fixedGain + ", "
        + "mediaProjectionPermissionResultData=" + mediaProjectionPermissionResultData + ", "
        + "screencastWithCameraPreviewFormat=" + screencastWithCameraPreviewFormat + ", "
        + "enableAgc=" + enableAgc
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Uses instanceof instead of a class check, so any SourceFormat implementation whose accessors
    // return the same values counts as equal; a null argument fails the test and yields false.
    if (o instanceof TranscoderConfigV2.SourceFormat) {
      TranscoderConfigV2.SourceFormat that = (TranscoderConfigV2.SourceFormat) o;
      // The primitive fields are compared with ==, the float through floatToIntBits, and the two
      // object fields with a null-safe equals, in which null matches only null.
      return (this.orientation == that.orientation())
          && (this.videoType == that.videoType())
          && (this.defaultCamera == that.defaultCamera())
          && (this.previewWidth == that.previewWidth())
          && (this.previewHeight == that.previewHeight())
          && (this.fps == that.fps())
          && (this.fpsMinPercent == that.fpsMinPercent())
          && (this.iFrameInterval == that.iFrameInterval())
          && (this.pzvtAsStamp == that.pzvtAsStamp())
          && (this.audioCaptureMode == that.audioCaptureMode())
          && (this.audioSampleRate == that.audioSampleRate())
          && (this.audioChannelNum == that.audioChannelNum())
          && (this.audioElementSize == that.audioElementSize())
          && (this.enableAudioAmplitude == that.enableAudioAmplitude())
          && (Float.floatToIntBits(this.fixedGain) == Float.floatToIntBits(that.fixedGain()))
          && ((this.mediaProjectionPermissionResultData == null) ? (that.mediaProjectionPermissionResultData() == null) : this.mediaProjectionPermissionResultData.equals(that.mediaProjectionPermissionResultData()))
          && ((this.screencastWithCameraPreviewFormat == null) ? (that.screencastWithCameraPreviewFormat() == null) : this.screencastWithCameraPreviewFormat.equals(that.screencastWithCameraPreviewFormat()))
          && (this.enableAgc == that.enableAgc());
    }
    return false;
  }

  /**
   * Combines the same fields that equals compares, in the same order, so equal values always hash
   * alike; each step multiplies by 1000003 before XOR-ing in the next field, e.g. starting from 1,
   * an orientation of 1 gives 1000003 ^ 1 = 1000002.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= orientation;
    h *= 1000003;
    h ^= videoType;
    h *= 1000003;
    h ^= defaultCamera;
    h *= 1000003;
    h ^= previewWidth;
    h *= 1000003;
    h ^= previewHeight;
    h *= 1000003;
    h ^= fps;
    h *= 1000003;
    h ^= fpsMinPercent;
    h *= 1000003;
    h ^= iFrameInterval;
    h *= 1000003;
    // A boolean contributes 1231 for true or 1237 for false, the same values Boolean.hashCode
    // uses.
    h ^= pzvtAsStamp ? 1231 : 1237;
    h *= 1000003;
    h ^= audioCaptureMode;
    h *= 1000003;
    h ^= audioSampleRate;
    h *= 1000003;
    h ^= audioChannelNum;
    h *= 1000003;
    h ^= audioElementSize;
    h *= 1000003;
    h ^= enableAudioAmplitude ? 1231 : 1237;
    h *= 1000003;
    // Uses the float's bits so that the hash agrees with the bitwise comparison in equals.
    h ^= Float.floatToIntBits(fixedGain);
    h *= 1000003;
    // A null object field contributes 0, the same as in the nested-format step below.
    h ^= (mediaProjectionPermissionResultData == null) ? 0 : mediaProjectionPermissionResultData.hashCode();
    h *= 1000003;
    h ^= (screencastWithCameraPreviewFormat == null) ? 0 : screencastWithCameraPreviewFormat.hashCode();
    h *= 1000003;
    h ^= enableAgc ? 1231 : 1237;
    return h;
  }

  /**
   * Gives a Builder preloaded with this value's settings; changing that builder leaves this
   * instance untouched, because its fields are final.
   */
  @Override
  TranscoderConfigV2.SourceFormat.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Collects settings before they become a SourceFormatValue; each setter may be called any number
   * of times, and only the last value counts.
   */
  static final class Builder extends TranscoderConfigV2.SourceFormat.Builder {
    /**
     * Boxed types let null mean "not set yet", which is what autoBuild and the checked getters
     * test for.
     */
    private Integer orientation;
    private Integer videoType;
    private Integer defaultCamera;
    private Integer previewWidth;
    private Integer previewHeight;
    private Integer fps;
    private Integer fpsMinPercent;
    private Integer iFrameInterval;
    private Boolean pzvtAsStamp;
    private Integer audioCaptureMode;
    private Integer audioSampleRate;
    private Integer audioChannelNum;
    private Integer audioElementSize;
    private Boolean enableAudioAmplitude;
    private Float fixedGain;
    private Intent mediaProjectionPermissionResultData;
    private TranscoderConfigV2.SourceFormat screencastWithCameraPreviewFormat;
    private Boolean enableAgc;
    /**
     * Starts with every property unset, so autoBuild fails until each required setter has been
     * called.
     */
    Builder() {
    }
    /**
     * Copies every accessor of any SourceFormat, including null optional fields; because the
     * primitives are boxed from real values, autoBuild on an unmodified copy passes its checks.
     */
    private Builder(TranscoderConfigV2.SourceFormat source) {
      this.orientation = source.orientation();
      this.videoType = source.videoType();
      this.defaultCamera = source.defaultCamera();
      this.previewWidth = source.previewWidth();
      this.previewHeight = source.previewHeight();
      this.fps = source.fps();
      this.fpsMinPercent = source.fpsMinPercent();
      this.iFrameInterval = source.iFrameInterval();
      this.pzvtAsStamp = source.pzvtAsStamp();
      this.audioCaptureMode = source.audioCaptureMode();
      this.audioSampleRate = source.audioSampleRate();
      this.audioChannelNum = source.audioChannelNum();
      this.audioElementSize = source.audioElementSize();
      this.enableAudioAmplitude = source.enableAudioAmplitude();
      this.fixedGain = source.fixedGain();
      this.mediaProjectionPermissionResultData = source.mediaProjectionPermissionResultData();
      this.screencastWithCameraPreviewFormat = source.screencastWithCameraPreviewFormat();
      this.enableAgc = source.enableAgc();
    }
    /**
     * Every setter stores its argument and returns this, so calls can be chained; no setter
     * validates its range.
     */
    @Override
    public TranscoderConfigV2.SourceFormat.Builder orientation(int orientation) {
      this.orientation = orientation;
      return this;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder videoType(int videoType) {
      this.videoType = videoType;
      return this;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder defaultCamera(int defaultCamera) {
      this.defaultCamera = defaultCamera;
      return this;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder previewWidth(int previewWidth) {
      this.previewWidth = previewWidth;
      return this;
    }

    /**
     * Unlike the other properties, previewWidth, previewHeight and audioChannelNum can be read
     * back from the builder before autoBuild; reading one that was never set throws
     * IllegalStateException instead of unboxing null.
     */
    @Override
    int previewWidth() {
      if (previewWidth == null) {
        throw new IllegalStateException("Property \"previewWidth\" has not been set");
      }
      return previewWidth;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder previewHeight(int previewHeight) {
      this.previewHeight = previewHeight;
      return this;
    }

    @Override
    int previewHeight() {
      if (previewHeight == null) {
        throw new IllegalStateException("Property \"previewHeight\" has not been set");
      }
      return previewHeight;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder fps(int fps) {
      this.fps = fps;
      return this;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder fpsMinPercent(int fpsMinPercent) {
      this.fpsMinPercent = fpsMinPercent;
      return this;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder iFrameInterval(int iFrameInterval) {
      this.iFrameInterval = iFrameInterval;
      return this;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder pzvtAsStamp(boolean pzvtAsStamp) {
      this.pzvtAsStamp = pzvtAsStamp;
      return this;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder audioCaptureMode(int audioCaptureMode) {
      this.audioCaptureMode = audioCaptureMode;
      return this;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder audioSampleRate(int audioSampleRate) {
      this.audioSampleRate = audioSampleRate;
      return this;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder audioChannelNum(int audioChannelNum) {
      this.audioChannelNum = audioChannelNum;
      return this;
    }

    @Override
    int audioChannelNum() {
      if (audioChannelNum == null) {
        throw new IllegalStateException("Property \"audioChannelNum\" has not been set");
      }
      return audioChannelNum;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder audioElementSize(int audioElementSize) {
      this.audioElementSize = audioElementSize;
      return this;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder enableAudioAmplitude(boolean enableAudioAmplitude) {
      this.enableAudioAmplitude = enableAudioAmplitude;
      return this;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder fixedGain(float fixedGain) {
      this.fixedGain = fixedGain;
      return this;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder mediaProjectionPermissionResultData(Intent mediaProjectionPermissionResultData) {
      this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
      return this;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder screencastWithCameraPreviewFormat(TranscoderConfigV2.SourceFormat screencastWithCameraPreviewFormat) {
      this.screencastWithCameraPreviewFormat = screencastWithCameraPreviewFormat;
      return this;
    }
    @Override
    public TranscoderConfigV2.SourceFormat.Builder enableAgc(boolean enableAgc) {
      this.enableAgc = enableAgc;
      return this;
    }
    /**
     * Checks all required properties before building, so a single failure reports every missing
     * name at once instead of only the first.
     */
    @Override
    TranscoderConfigV2.SourceFormat autoBuild() {
      // Each property that is unset appends a space and its name, so an empty string means nothing
      // is missing.
      String missing = "";
      if (this.orientation == null) {
        missing += " orientation";
      }
      if (this.videoType == null) {
        missing += " videoType";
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
      if (this.fps == null) {
        missing += " fps";
      }
      if (this.fpsMinPercent == null) {
        missing += " fpsMinPercent";
      }
      if (this.iFrameInterval == null) {
        missing += " iFrameInterval";
      }
      if (this.pzvtAsStamp == null) {
        missing += " pzvtAsStamp";
      }
      if (this.audioCaptureMode == null) {
        missing += " audioCaptureMode";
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
      if (this.enableAudioAmplitude == null) {
        missing += " enableAudioAmplitude";
      }
      if (this.fixedGain == null) {
        missing += " fixedGain";
      }
      if (this.enableAgc == null) {
        missing += " enableAgc";
      }
      // For example, if fps and enableAgc were never set, the message reads "Missing required
      // properties: fps enableAgc".
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing here cannot throw, because every required boxed field was checked above; the two
      // optional object fields pass through, even when they are null.
      return new SourceFormatValue(
          this.orientation,
          this.videoType,
          this.defaultCamera,
          this.previewWidth,
          this.previewHeight,
          this.fps,
          this.fpsMinPercent,
          this.iFrameInterval,
          this.pzvtAsStamp,
          this.audioCaptureMode,
          this.audioSampleRate,
          this.audioChannelNum,
          this.audioElementSize,
          this.enableAudioAmplitude,
          this.fixedGain,
          this.mediaProjectionPermissionResultData,
          this.screencastWithCameraPreviewFormat,
          this.enableAgc);
    }
  }
}
