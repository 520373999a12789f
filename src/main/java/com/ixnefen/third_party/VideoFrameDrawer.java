package com.ixnefen.third_party;

import android.graphics.Matrix;

/**
 * Draws texture frames with a TextureDrawer (after WebRTC's VideoFrameDrawer). release() frees what
 * the drawer keeps between frames.
 */
public class VideoFrameDrawer {
  private VideoFrame lastFrame;

  /**
   * Draws the frame's texture into the viewport (x, y, width, height); frames that are not in a
   * texture are skipped. additionalMatrix is not supported and must be null.
   */
  public void drawFrame(VideoFrame frame, TextureDrawer drawer, Matrix additionalMatrix, int x, int y, int width, int height) {
    VideoFrame.Buffer buffer = frame.getBuffer();
    if (!(buffer instanceof VideoFrame.TextureBuffer)) {
      return;
    }
    VideoFrame.TextureBuffer texture = (VideoFrame.TextureBuffer) buffer;
    lastFrame = frame;
    drawer.draw(texture.getTextureId(), texture.getType().getGlTarget(), x, y, width, height);
  }

  public void release() {
    lastFrame = null;
  }
}
