/*
 * Media source built with the fixed type value 2, whose start returns 0 and whose stop and destroy
 * do nothing.
 */
package com.ixnefen.transcoder.source;

import com.ixnefen.transcoder.TranscoderConfigV2;

public class NullMediaSource extends MediaSource {

  public NullMediaSource(int id, TranscoderConfigV2.SourceFormat format) {
    super(id, 2, format);
  }

  @Override
  public int start() {
    return 0;
  }

  @Override
  public void stop() {

  }

  @Override
  public void destroy() {

  }
}
