/*
 * External video source that adds a caller-supplied View to a FrameLayout and reports the width
 * and height passed by the caller as its input size, regardless of the format.
 */
package com.ixnefen.transcoder.source;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnefen.transcoder.TranscoderConfigV2;

public class OverlayVideoSource extends ExternalVideoSource {

  private final ViewGroup container;
  private final View overlayView;

  public OverlayVideoSource(
      int id,
      TranscoderConfigV2.SourceFormat format,
      int width,
      int height,
      FrameLayout container,
      View overlayView) {
    super(id, format);
    this.container = container;
    this.overlayView = overlayView;
    // The overlay fills the container.
    this.container.addView(this.overlayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    mVideoInputWidth = width;
    mVideoInputHeight = height;
  }

  @Override
  public void destroyPreview(boolean release) {
    super.destroyPreview(release);
    // The view added in the constructor is removed after the base preview teardown, whatever the
    // value of release.
    container.removeView(overlayView);
  }
}
