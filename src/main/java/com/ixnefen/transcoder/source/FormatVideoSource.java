/*
 * Video source whose input size is fixed at construction to the format's preview width and height.
 */
package com.ixnefen.transcoder.source;

import com.ixnefen.transcoder.TranscoderConfigV2;

public class FormatVideoSource extends VideoSource {

  public FormatVideoSource(int id, int type, TranscoderConfigV2.SourceFormat format) {
    super(id, type, format);
    mVideoInputWidth = format.previewWidth();
    mVideoInputHeight = format.previewHeight();
  }
}
