/*
 * Bundles a mode number with the source and sink formats for one stream; these three are fixed at
 * construction and exposed through getters and toString.
 */
package com.ixnefen.transcoder;

public class StreamingConfig {

  private final int tcsMode;
  private final TranscoderConfigV2.SourceFormat sourceFormat;
  private final TranscoderConfigV2.SinkFormat sinkFormat;

  /**
   * Width and height stay 0 until setSize is called, and neither toString nor any getter includes
   * them.
   */
  private int width;
  private int height;

  public StreamingConfig(
      int tcsMode,
      TranscoderConfigV2.SourceFormat sourceFormat,
      TranscoderConfigV2.SinkFormat sinkFormat) {
    this.tcsMode = tcsMode;
    this.sourceFormat = sourceFormat;
    this.sinkFormat = sinkFormat;
  }

  public int getTcsMode() {
    return tcsMode;
  }

  public TranscoderConfigV2.SourceFormat getSourceFormat() {
    return sourceFormat;
  }

  public TranscoderConfigV2.SinkFormat getSinkFormat() {
    return sinkFormat;
  }

  @Override
  public String toString() {
    return "StreamingConfig{"
        + "mTcsMode=" + tcsMode
        + ", mSourceFormat=" + sourceFormat
        + ", mSinkFormat=" + sinkFormat
        + '}';
  }

  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
