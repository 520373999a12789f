/*
 * An abstract value type for preview settings: a preview callback, a tcs mode, source and sink
 * formats, an optional external video source and a frame preprocessor. Instances come only from
 * the builder returned by newBuilder(), and toBuilder() gives a pre-filled copy to change.
 */
package com.ixnefen.pi_iroom.impl;

import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.preprocessor.FramePreprocessor;
import com.ixnefen.transcoder.source.ExternalVideoSource;

public abstract class PreviewConfig {

  public abstract TranscoderCallbacks.PreviewCallback getPreviewCallback();

  public abstract int getPreviewTcsMode();

  public abstract TranscoderConfigV2.SourceFormat getPreviewSourceFormat();

  public abstract TranscoderConfigV2.SinkFormat getDefaultSinkFormat();

  public abstract ExternalVideoSource getExternalVideoSource();

  public abstract FramePreprocessor getFramePreprocessor();

  /**
   * Returns an empty builder; build() throws until every required property has been set.
   */
  public static PreviewConfig.Builder newBuilder() {
    return new AutoValuePreviewConfig.BuilderImpl();
  }

  public abstract Builder toBuilder();

  /**
   * Each setter returns the builder, so calls can be chained before build().
   */
  public abstract static class  Builder {
    public abstract Builder setPreviewCallback(TranscoderCallbacks.PreviewCallback value);
    public abstract Builder setPreviewTcsMode(int value);
    public abstract Builder setPreviewSourceFormat(TranscoderConfigV2.SourceFormat value);
    public abstract Builder setDefaultSinkFormat(TranscoderConfigV2.SinkFormat value);
    public abstract Builder setExternalVideoSource(ExternalVideoSource value);
    public abstract Builder setFramePreprocessor(FramePreprocessor value);
    public abstract PreviewConfig build();
  }


}
