/*
 * Holds the top-level transcoder configuration, made up of a mode number, one source format and a
 * list of sink formats, and gives it value-style toString, equals and hashCode. Only the nested
 * builder can construct it, and only after checking that all three properties were supplied.
 */
package com.ixnefen.transcoder;

import java.util.List;

/**
 * A concrete implementation of the type {@link TranscoderConfigV2}.
 */
final class TranscoderConfigImpl extends TranscoderConfigV2 {
  /**
   * The sink list is kept by reference rather than copied, so later changes the caller makes to
   * that list show through sinkFormats().
   */
  private final int transcoderMode;
  private final SourceFormat sourceFormatValue;
  private final List<SinkFormat> sinkFormatList;

  @Deprecated
  @Override
  public int mode() {
    return transcoderMode;
  }

  @Deprecated
  @Override
  public SourceFormat sourceFormat() {
    return sourceFormatValue;
  }

  @Deprecated
  @Override
  public List<SinkFormat> sinkFormats() {
    return sinkFormatList;
  }

  @Override
  public String toString() {
    return "TranscoderConfigV2{"
        + "mode=" + transcoderMode + ", "
        + "sourceFormat=" + sourceFormatValue + ", "
        + "sinkFormats=" + sinkFormatList
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TranscoderConfigV2) {
      TranscoderConfigV2 that = (TranscoderConfigV2) o;
      // Compares against any TranscoderConfigV2 through its accessors. List equality is
      // element-by-element in order, so the result depends on each SinkFormat's equals.
      return (this.transcoderMode == that.mode())
          && (this.sourceFormatValue.equals(that.sourceFormat()))
          && (this.sinkFormatList.equals(that.sinkFormats()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= transcoderMode;
    h$ *= 1000003;
    h$ ^= sourceFormatValue.hashCode();
    h$ *= 1000003;
    h$ ^= sinkFormatList.hashCode();
    return h$;
  }

  private TranscoderConfigImpl(
      int mode,
      SourceFormat sourceFormat,
      List<SinkFormat> sinkFormats) {
    this.transcoderMode = mode;
    this.sourceFormatValue = sourceFormat;
    this.sinkFormatList = sinkFormats;
  }

  /**
   * An implementation of {@link TranscoderConfigV2.Builder}.
   */
  static final class TranscoderConfigBuilderImpl extends TranscoderConfigV2.Builder {
    /**
     * A boxed mode lets build() tell "unset" apart from zero. TranscoderConfigV2.builder() presets
     * the mode to 1, so on that route only the two formats can be missing.
     */
    private Integer modeValue;
    private SourceFormat sourceFormatValue;
    private List<SinkFormat> sinkFormatList;

    TranscoderConfigBuilderImpl() {
    }

    @Override
    public Builder mode(int mode) {
      this.modeValue = mode;
      return this;
    }

    @Override
    public Builder sourceFormat(SourceFormat sourceFormat) {
      if (sourceFormat == null) {
        throw new NullPointerException("Null sourceFormat");
      }
      this.sourceFormatValue = sourceFormat;
      return this;
    }

    @Override
    public Builder sinkFormats(List<SinkFormat> sinkFormats) {
      if (sinkFormats == null) {
        throw new NullPointerException("Null sinkFormats");
      }
      this.sinkFormatList = sinkFormats;
      return this;
    }

    @Override
    public TranscoderConfigV2 build() {
      // With nothing set, the message reads "Missing required properties: mode sourceFormat
      // sinkFormats".
      String missing = "";
      if (this.modeValue == null) {
        missing += " mode";
      }
      if (this.sourceFormatValue == null) {
        missing += " sourceFormat";
      }
      if (this.sinkFormatList == null) {
        missing += " sinkFormats";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new TranscoderConfigImpl(
          this.modeValue,
          this.sourceFormatValue,
          this.sinkFormatList);
    }
  }

}
