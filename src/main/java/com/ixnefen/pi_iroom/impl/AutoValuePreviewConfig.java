/*
 * An immutable PreviewConfig value and its builder. The builder gathers six properties and throws
 * NullPointerException at once when null is passed to any of the four non-null setters. build()
 * then checks that each required property was set and names every missing one in a single
 * IllegalStateException. External video source is the only optional, nullable property. equals and
 * hashCode cover all six values. toBuilder copies an instance back into a builder so a caller can
 * change a few values and build a new config.
 */
package com.ixnefen.pi_iroom.impl;

import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.preprocessor.FramePreprocessor;
import com.ixnefen.transcoder.source.ExternalVideoSource;

final class AutoValuePreviewConfig extends PreviewConfig {

  private final TranscoderCallbacks.PreviewCallback previewCallback;
  /**
   * Stored as a primitive here, while the builder holds it as Integer so that "never set" can be
   * told apart from a real value of 0.
   */
  private final int previewTcsMode;
  private final TranscoderConfigV2.SourceFormat previewSourceFormat;
  private final TranscoderConfigV2.SinkFormat defaultSinkFormat;
  /**
   * The only field that may be null, so equals, hashCode and toString all handle the null case.
   */
  private final ExternalVideoSource externalVideoSource;
  private final FramePreprocessor framePreprocessor;

  @Override
  public TranscoderCallbacks.PreviewCallback getPreviewCallback() {
    return previewCallback;
  }

  @Override
  public int getPreviewTcsMode() {
    return previewTcsMode;
  }

  @Override
  public TranscoderConfigV2.SourceFormat getPreviewSourceFormat() {
    return previewSourceFormat;
  }

  @Override
  public TranscoderConfigV2.SinkFormat getDefaultSinkFormat() {
    return defaultSinkFormat;
  }

  @Override
  public ExternalVideoSource getExternalVideoSource() {
    return externalVideoSource;
  }

  @Override
  public String toString() {
    return "TranscoderConfig{"
        + "previewCallback=" + previewCallback + ", "
        + "previewTcsMode=" + previewTcsMode + ", "
        + "previewSourceFormat=" + previewSourceFormat + ", "
        + "defaultSinkFormat=" + defaultSinkFormat + ", "
        + "externalVideoSource=" + externalVideoSource + ", "
        + "framePreprocessor=" + framePreprocessor
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any PreviewConfig and compares through its getters, so another implementation
    // holding equal values counts as equal; the fields on this side are non-null, except
    // externalVideoSource, because build() enforced it.
    if (o instanceof PreviewConfig) {
      PreviewConfig that = (PreviewConfig) o;
      return this.previewCallback.equals(that.getPreviewCallback())
          && this.previewTcsMode == that.getPreviewTcsMode()
          && this.previewSourceFormat.equals(that.getPreviewSourceFormat())
          && this.defaultSinkFormat.equals(that.getDefaultSinkFormat())
          && (this.externalVideoSource == null ? that.getExternalVideoSource() == null : this.externalVideoSource.equals(that.getExternalVideoSource()))
          && this.framePreprocessor.equals(that.getFramePreprocessor());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in that
    // field's hash, with a null externalVideoSource giving 0; after the first step h$ is 1000003 ^
    // previewCallback.hashCode(). It uses the same six fields as equals, so equal configs get
    // equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= previewCallback.hashCode();
    h$ *= 1000003;
    h$ ^= previewTcsMode;
    h$ *= 1000003;
    h$ ^= previewSourceFormat.hashCode();
    h$ *= 1000003;
    h$ ^= defaultSinkFormat.hashCode();
    h$ *= 1000003;
    h$ ^= (externalVideoSource == null) ? 0 : externalVideoSource.hashCode();
    h$ *= 1000003;
    h$ ^= framePreprocessor.hashCode();
    return h$;
  }

  @Override
  public FramePreprocessor getFramePreprocessor() {
    return framePreprocessor;
  }

  @Override
  public Builder toBuilder() {
    // The returned builder is pre-filled, so build() succeeds without further calls and gives a
    // config equal to this one.
    return new BuilderImpl(this);
  }

  /**
   * Private so that build() is the only way to create an instance, which means every instance has
   * passed its required-property checks.
   */
  private AutoValuePreviewConfig(
      TranscoderCallbacks.PreviewCallback previewCallback,
      int previewTcsMode,
      TranscoderConfigV2.SourceFormat previewSourceFormat,
      TranscoderConfigV2.SinkFormat defaultSinkFormat,
      ExternalVideoSource externalVideoSource,
      FramePreprocessor framePreprocessor) {
    this.previewCallback = previewCallback;
    this.previewTcsMode = previewTcsMode;
    this.previewSourceFormat = previewSourceFormat;
    this.defaultSinkFormat = defaultSinkFormat;
    this.externalVideoSource = externalVideoSource;
    this.framePreprocessor = framePreprocessor;
  }

  static final class BuilderImpl extends PreviewConfig.Builder {
    private TranscoderCallbacks.PreviewCallback previewCallback;
    /**
     * Boxed so that null means unset; build() reports it as missing rather than quietly using 0.
     */
    private Integer previewTcsMode;
    private TranscoderConfigV2.SourceFormat previewSourceFormat;
    private TranscoderConfigV2.SinkFormat defaultSinkFormat;
    private ExternalVideoSource externalVideoSource;
    private FramePreprocessor framePreprocessor;
    BuilderImpl() {
    }
    /**
     * Copies from any PreviewConfig; the int tcs mode is boxed here and so is never null
     * afterwards.
     */
    private BuilderImpl(PreviewConfig source) {
      this.previewCallback = source.getPreviewCallback();
      this.previewTcsMode = source.getPreviewTcsMode();
      this.previewSourceFormat = source.getPreviewSourceFormat();
      this.defaultSinkFormat = source.getDefaultSinkFormat();
      this.externalVideoSource = source.getExternalVideoSource();
      this.framePreprocessor = source.getFramePreprocessor();
    }
    @Override
    public Builder setPreviewCallback(TranscoderCallbacks.PreviewCallback previewCallback) {
      // Rejects null here, so an instance can never hold a null callback; build() separately
      // catches a setter that was never called.
      if (previewCallback == null) {
        throw new NullPointerException("Null previewCallback");
      }
      this.previewCallback = previewCallback;
      return this;
    }
    @Override
    public Builder setPreviewTcsMode(int previewTcsMode) {
      this.previewTcsMode = previewTcsMode;
      return this;
    }
    @Override
    public Builder setPreviewSourceFormat(TranscoderConfigV2.SourceFormat previewSourceFormat) {
      if (previewSourceFormat == null) {
        throw new NullPointerException("Null previewSourceFormat");
      }
      this.previewSourceFormat = previewSourceFormat;
      return this;
    }
    @Override
    public Builder setDefaultSinkFormat(TranscoderConfigV2.SinkFormat defaultSinkFormat) {
      if (defaultSinkFormat == null) {
        throw new NullPointerException("Null defaultSinkFormat");
      }
      this.defaultSinkFormat = defaultSinkFormat;
      return this;
    }
    @Override
    public Builder setExternalVideoSource(ExternalVideoSource externalVideoSource) {
      // No null check, because an external video source is optional and null means none.
      this.externalVideoSource = externalVideoSource;
      return this;
    }
    @Override
    public Builder setFramePreprocessor(FramePreprocessor framePreprocessor) {
      if (framePreprocessor == null) {
        throw new NullPointerException("Null framePreprocessor");
      }
      this.framePreprocessor = framePreprocessor;
      return this;
    }
    @Override
    public PreviewConfig build() {
      // Each missing name is appended with a leading space, so if only previewCallback and
      // framePreprocessor were never set the message is "Missing required properties:
      // previewCallback framePreprocessor".
      String missing = "";
      if (this.previewCallback == null) {
        missing += " previewCallback";
      }
      if (this.previewTcsMode == null) {
        missing += " previewTcsMode";
      }
      if (this.previewSourceFormat == null) {
        missing += " previewSourceFormat";
      }
      if (this.defaultSinkFormat == null) {
        missing += " defaultSinkFormat";
      }
      if (this.framePreprocessor == null) {
        missing += " framePreprocessor";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxes previewTcsMode, which the checks above have just proved non-null.
      return new AutoValuePreviewConfig(
          this.previewCallback,
          this.previewTcsMode,
          this.previewSourceFormat,
          this.defaultSinkFormat,
          this.externalVideoSource,
          this.framePreprocessor);
    }
  }

}
