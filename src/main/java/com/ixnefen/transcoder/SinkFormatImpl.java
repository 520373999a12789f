/*
 * Holds one output sink's settings in final fields and gives SinkFormat its value behaviour:
 * accessors, a field-by-field toString, equals and hashCode. Only the nested builder can create
 * instances, because the constructor is private. The builder keeps each of the nineteen properties
 * in a nullable box, and build() refuses to create the object while any box is still empty, then
 * unboxes them all into the constructor. toBuilder works in the other direction: it seeds a new
 * builder from an existing format, so a caller can change a few properties and build a new value
 * while the original stays as it was. Each property appears in the fields, the constructor,
 * toString, equals, hashCode, the copy constructor and build(), so adding one means updating all
 * seven places.
 */
package com.ixnefen.transcoder;

import com.ixnefen.transcoder.TranscoderConfigV2.SinkFormat;

/**
 * A concrete implementation of the type {@link SinkFormat}.
 */
final class SinkFormatImpl extends SinkFormat {
  /**
   * There is one backing field per accessor, each assigned once in the constructor. The two
   * strings are never null on builder-made instances, because both the string setters and build()
   * reject null.
   */
  private final int sinkType;
  private final int audioBitrate;
  private final int audioEncoderKind;
  private final boolean useJavaEncoder;
  private final int width;
  private final int height;
  private final int yuvFormat;
  private final boolean autoTransform;
  private final boolean avcHighProfile;
  private final int videoEncoderKind;
  private final int bitrateModeValue;
  private final int bitrateValue;
  private final int maxBitratePercent;
  private final int minBitratePercent;
  private final int maxDelayMs;
  private final long reportIntervalMs;
  private final String pushAddress;
  private final String recordPath;
  private final int recordResetBytes;

  @Override
  public int type() {
    return sinkType;
  }

  @Override
  public int audioEncodeBitrate() {
    return audioBitrate;
  }

  @Override
  public int audioEncoderType() {
    return audioEncoderKind;
  }

  @Override
  public boolean useJavaAudioEncoder() {
    return useJavaEncoder;
  }

  @Override
  public int outputWidth() {
    return width;
  }

  @Override
  public int outputHeight() {
    return height;
  }

  @Override
  public int inputYuvFormat() {
    return yuvFormat;
  }

  @Override
  public boolean autoTransformation() {
    return autoTransform;
  }

  @Override
  public boolean enableAvcHighProfile() {
    return avcHighProfile;
  }

  @Override
  public int videoEncoderType() {
    return videoEncoderKind;
  }

  @Override
  public int bitrateMode() {
    return bitrateModeValue;
  }

  @Override
  public int bitRate() {
    return bitrateValue;
  }

  @Override
  public int bitRateMaxPercent() {
    return maxBitratePercent;
  }

  @Override
  public int bitRateMinPercent() {
    return minBitratePercent;
  }

  @Override
  public int maxDelayThreshold() {
    return maxDelayMs;
  }

  @Override
  public long fpsReportInterval() {
    return reportIntervalMs;
  }

  @Override
  public String pushUrl() {
    return pushAddress;
  }

  @Override
  public String localRecordPath() {
    return recordPath;
  }

  @Override
  public int localRecordResetSize() {
    return recordResetBytes;
  }

  @Override
  public Builder toBuilder() {
    // Returns a fresh builder pre-filled from this object, so calling build() on it without
    // changes gives a value equal to this one.
    return new SinkFormatBuilderImpl(this);
  }

  @Override
  public String toString() {
    // Properties are printed under their accessor names rather than the field names, in
    // declaration order, and the strings appear without quotes.
    return "SinkFormat{"
        + "type=" + sinkType + ", "
        + "audioEncodeBitrate=" + audioBitrate + ", "
        + "audioEncoderType=" + audioEncoderKind + ", "
        + "useJavaAudioEncoder=" + useJavaEncoder + ", "
        + "outputWidth=" + width + ", "
        + "outputHeight=" + height + ", "
        + "inputYuvFormat=" + yuvFormat + ", "
        + "autoTransformation=" + autoTransform + ", "
        + "enableAvcHighProfile=" + avcHighProfile + ", "
        + "videoEncoderType=" + videoEncoderKind + ", "
        + "bitrateMode=" + bitrateModeValue + ", "
        + "bitRate=" + bitrateValue + ", "
        + "bitRateMaxPercent=" + maxBitratePercent + ", "
        + "bitRateMinPercent=" + minBitratePercent + ", "
        + "maxDelayThreshold=" + maxDelayMs + ", "
        + "fpsReportInterval=" + reportIntervalMs + ", "
        + "pushUrl=" + pushAddress + ", "
        + "localRecordPath=" + recordPath + ", "
        + "localRecordResetSize=" + recordResetBytes
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // Identity shortcut that skips the nineteen comparisons.
    if (o == this) {
      return true;
    }
    // Accepts any SinkFormat, not just this class, and reads the other side through its accessors,
    // so a different implementation holding the same values counts as equal. A null argument fails
    // instanceof and returns false.
    if (o instanceof SinkFormat) {
      SinkFormat that = (SinkFormat) o;
      // Primitives are compared with == and the two strings with equals. This side's strings are
      // non-null for builder-made instances, so these calls cannot throw here, and a null string
      // on the other side simply yields false.
      return (this.sinkType == that.type())
          && (this.audioBitrate == that.audioEncodeBitrate())
          && (this.audioEncoderKind == that.audioEncoderType())
          && (this.useJavaEncoder == that.useJavaAudioEncoder())
          && (this.width == that.outputWidth())
          && (this.height == that.outputHeight())
          && (this.yuvFormat == that.inputYuvFormat())
          && (this.autoTransform == that.autoTransformation())
          && (this.avcHighProfile == that.enableAvcHighProfile())
          && (this.videoEncoderKind == that.videoEncoderType())
          && (this.bitrateModeValue == that.bitrateMode())
          && (this.bitrateValue == that.bitRate())
          && (this.maxBitratePercent == that.bitRateMaxPercent())
          && (this.minBitratePercent == that.bitRateMinPercent())
          && (this.maxDelayMs == that.maxDelayThreshold())
          && (this.reportIntervalMs == that.fpsReportInterval())
          && (this.pushAddress.equals(that.pushUrl()))
          && (this.recordPath.equals(that.localRecordPath()))
          && (this.recordResetBytes == that.localRecordResetSize());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in the same order as equals, multiplies by a fixed
    // constant and then XORs in that property's hash. Equal objects therefore hash equally, field
    // order affects the result, and int overflow just wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= sinkType;
    h$ *= 1000003;
    h$ ^= audioBitrate;
    h$ *= 1000003;
    h$ ^= audioEncoderKind;
    h$ *= 1000003;
    // A boolean contributes 1231 when true and 1237 when false, the same values Boolean.hashCode
    // uses.
    h$ ^= useJavaEncoder ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= width;
    h$ *= 1000003;
    h$ ^= height;
    h$ *= 1000003;
    h$ ^= yuvFormat;
    h$ *= 1000003;
    h$ ^= autoTransform ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= avcHighProfile ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= videoEncoderKind;
    h$ *= 1000003;
    h$ ^= bitrateModeValue;
    h$ *= 1000003;
    h$ ^= bitrateValue;
    h$ *= 1000003;
    h$ ^= maxBitratePercent;
    h$ *= 1000003;
    h$ ^= minBitratePercent;
    h$ *= 1000003;
    h$ ^= maxDelayMs;
    h$ *= 1000003;
    // The long is folded to an int by XORing its high 32 bits into its low 32, as Long.hashCode
    // does. For example, the default 1000 has no high bits and contributes 1000.
    h$ ^= (int) ((reportIntervalMs >>> 32) ^ reportIntervalMs);
    h$ *= 1000003;
    // String.hashCode depends only on content, which keeps it consistent with the content
    // comparison in equals.
    h$ ^= pushAddress.hashCode();
    h$ *= 1000003;
    h$ ^= recordPath.hashCode();
    h$ *= 1000003;
    h$ ^= recordResetBytes;
    return h$;
  }

  /**
   * The constructor stores its arguments without checks and relies on build() having validated
   * them first. Its parameter order must match the argument order that build() passes.
   */
  private SinkFormatImpl(
      int type,
      int audioEncodeBitrate,
      int audioEncoderType,
      boolean useJavaAudioEncoder,
      int outputWidth,
      int outputHeight,
      int inputYuvFormat,
      boolean autoTransformation,
      boolean enableAvcHighProfile,
      int videoEncoderType,
      int bitrateMode,
      int bitRate,
      int bitRateMaxPercent,
      int bitRateMinPercent,
      int maxDelayThreshold,
      long fpsReportInterval,
      String pushUrl,
      String localRecordPath,
      int localRecordResetSize) {
    this.sinkType = type;
    this.audioBitrate = audioEncodeBitrate;
    this.audioEncoderKind = audioEncoderType;
    this.useJavaEncoder = useJavaAudioEncoder;
    this.width = outputWidth;
    this.height = outputHeight;
    this.yuvFormat = inputYuvFormat;
    this.autoTransform = autoTransformation;
    this.avcHighProfile = enableAvcHighProfile;
    this.videoEncoderKind = videoEncoderType;
    this.bitrateModeValue = bitrateMode;
    this.bitrateValue = bitRate;
    this.maxBitratePercent = bitRateMaxPercent;
    this.minBitratePercent = bitRateMinPercent;
    this.maxDelayMs = maxDelayThreshold;
    this.reportIntervalMs = fpsReportInterval;
    this.pushAddress = pushUrl;
    this.recordPath = localRecordPath;
    this.recordResetBytes = localRecordResetSize;
  }

  /**
   * An implementation of {@link SinkFormat.Builder}.
   */
  static final class SinkFormatBuilderImpl extends SinkFormat.Builder {
    /**
     * Boxed types let null mean "not yet set", and build() reports any remaining null as a missing
     * required property. A builder made with the no-argument constructor therefore needs every
     * setter called before it can build.
     */
    private Integer sinkType;
    private Integer audioBitrate;
    private Integer audioEncoderKind;
    private Boolean useJavaEncoder;
    private Integer width;
    private Integer height;
    private Integer yuvFormat;
    private Boolean autoTransform;
    private Boolean avcHighProfile;
    private Integer videoEncoderKind;
    private Integer bitrateModeValue;
    private Integer bitrateValue;
    private Integer maxBitratePercent;
    private Integer minBitratePercent;
    private Integer maxDelayMs;
    private Long reportIntervalMs;
    private String pushAddress;
    private String recordPath;
    private Integer recordResetBytes;

    /**
     * Starts with every property unset. SinkFormat.builder() uses this constructor and then calls
     * each setter with a default.
     */
    SinkFormatBuilderImpl() {
    }

    /**
     * Copies all nineteen properties from any SinkFormat, autoboxing the primitives. The strings
     * are not null-checked here, so a null string from some other implementation would surface
     * later as a missing property in build().
     */
    private SinkFormatBuilderImpl(SinkFormat source) {
      this.sinkType = source.type();
      this.audioBitrate = source.audioEncodeBitrate();
      this.audioEncoderKind = source.audioEncoderType();
      this.useJavaEncoder = source.useJavaAudioEncoder();
      this.width = source.outputWidth();
      this.height = source.outputHeight();
      this.yuvFormat = source.inputYuvFormat();
      this.autoTransform = source.autoTransformation();
      this.avcHighProfile = source.enableAvcHighProfile();
      this.videoEncoderKind = source.videoEncoderType();
      this.bitrateModeValue = source.bitrateMode();
      this.bitrateValue = source.bitRate();
      this.maxBitratePercent = source.bitRateMaxPercent();
      this.minBitratePercent = source.bitRateMinPercent();
      this.maxDelayMs = source.maxDelayThreshold();
      this.reportIntervalMs = source.fpsReportInterval();
      this.pushAddress = source.pushUrl();
      this.recordPath = source.localRecordPath();
      this.recordResetBytes = source.localRecordResetSize();
    }

    @Override
    public Builder type(int type) {
      // Each primitive setter only stores its value and returns this for chaining. Neither the
      // setters nor build() check ranges, so zero or negative sizes and rates pass through
      // unchanged.
      this.sinkType = type;
      return this;
    }

    @Override
    public Builder audioEncodeBitrate(int audioEncodeBitrate) {
      this.audioBitrate = audioEncodeBitrate;
      return this;
    }

    @Override
    public Builder audioEncoderType(int audioEncoderType) {
      this.audioEncoderKind = audioEncoderType;
      return this;
    }

    @Override
    public Builder useJavaAudioEncoder(boolean useJavaAudioEncoder) {
      this.useJavaEncoder = useJavaAudioEncoder;
      return this;
    }

    @Override
    public Builder outputWidth(int outputWidth) {
      this.width = outputWidth;
      return this;
    }

    @Override
    public Builder outputHeight(int outputHeight) {
      this.height = outputHeight;
      return this;
    }

    @Override
    public Builder inputYuvFormat(int inputYuvFormat) {
      this.yuvFormat = inputYuvFormat;
      return this;
    }

    @Override
    public Builder autoTransformation(boolean autoTransformation) {
      this.autoTransform = autoTransformation;
      return this;
    }

    @Override
    public Builder enableAvcHighProfile(boolean enableAvcHighProfile) {
      this.avcHighProfile = enableAvcHighProfile;
      return this;
    }

    @Override
    public Builder videoEncoderType(int videoEncoderType) {
      this.videoEncoderKind = videoEncoderType;
      return this;
    }

    @Override
    public Builder bitrateMode(int bitrateMode) {
      this.bitrateModeValue = bitrateMode;
      return this;
    }

    @Override
    public Builder bitRate(int bitRate) {
      this.bitrateValue = bitRate;
      return this;
    }

    @Override
    public Builder bitRateMaxPercent(int bitRateMaxPercent) {
      this.maxBitratePercent = bitRateMaxPercent;
      return this;
    }

    @Override
    public Builder bitRateMinPercent(int bitRateMinPercent) {
      this.minBitratePercent = bitRateMinPercent;
      return this;
    }

    @Override
    public Builder maxDelayThreshold(int maxDelayThreshold) {
      this.maxDelayMs = maxDelayThreshold;
      return this;
    }

    @Override
    public Builder fpsReportInterval(long fpsReportInterval) {
      this.reportIntervalMs = fpsReportInterval;
      return this;
    }

    @Override
    public Builder pushUrl(String pushUrl) {
      // The two string setters are the only ones that validate, and they throw
      // NullPointerException immediately instead of deferring the failure to build().
      if (pushUrl == null) {
        throw new NullPointerException("Null pushUrl");
      }
      this.pushAddress = pushUrl;
      return this;
    }

    @Override
    public Builder localRecordPath(String localRecordPath) {
      if (localRecordPath == null) {
        throw new NullPointerException("Null localRecordPath");
      }
      this.recordPath = localRecordPath;
      return this;
    }

    @Override
    public Builder localRecordResetSize(int localRecordResetSize) {
      this.recordResetBytes = localRecordResetSize;
      return this;
    }

    @Override
    public SinkFormat build() {
      // Gathers the name of every unset property, each with a leading space, before failing, so a
      // single exception reports all of them. For example, with only type and pushUrl unset the
      // message reads "Missing required properties: type pushUrl".
      String missing = "";
      if (this.sinkType == null) {
        missing += " type";
      }
      if (this.audioBitrate == null) {
        missing += " audioEncodeBitrate";
      }
      if (this.audioEncoderKind == null) {
        missing += " audioEncoderType";
      }
      if (this.useJavaEncoder == null) {
        missing += " useJavaAudioEncoder";
      }
      if (this.width == null) {
        missing += " outputWidth";
      }
      if (this.height == null) {
        missing += " outputHeight";
      }
      if (this.yuvFormat == null) {
        missing += " inputYuvFormat";
      }
      if (this.autoTransform == null) {
        missing += " autoTransformation";
      }
      if (this.avcHighProfile == null) {
        missing += " enableAvcHighProfile";
      }
      if (this.videoEncoderKind == null) {
        missing += " videoEncoderType";
      }
      if (this.bitrateModeValue == null) {
        missing += " bitrateMode";
      }
      if (this.bitrateValue == null) {
        missing += " bitRate";
      }
      if (this.maxBitratePercent == null) {
        missing += " bitRateMaxPercent";
      }
      if (this.minBitratePercent == null) {
        missing += " bitRateMinPercent";
      }
      if (this.maxDelayMs == null) {
        missing += " maxDelayThreshold";
      }
      if (this.reportIntervalMs == null) {
        missing += " fpsReportInterval";
      }
      if (this.pushAddress == null) {
        missing += " pushUrl";
      }
      if (this.recordPath == null) {
        missing += " localRecordPath";
      }
      if (this.recordResetBytes == null) {
        missing += " localRecordResetSize";
      }
      // An empty list of names means every property was set.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing here cannot throw, because each field was checked for null above.
      return new SinkFormatImpl(
          this.sinkType,
          this.audioBitrate,
          this.audioEncoderKind,
          this.useJavaEncoder,
          this.width,
          this.height,
          this.yuvFormat,
          this.autoTransform,
          this.avcHighProfile,
          this.videoEncoderKind,
          this.bitrateModeValue,
          this.bitrateValue,
          this.maxBitratePercent,
          this.minBitratePercent,
          this.maxDelayMs,
          this.reportIntervalMs,
          this.pushAddress,
          this.recordPath,
          this.recordResetBytes);
    }
  }

}
