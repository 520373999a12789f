package com.ixnefen.transcoder.utils;

import com.ixnefen.transcoder.TranscoderCallbacks;

public class PreviewCallbackList extends ListenerList<TranscoderCallbacks.PreviewCallback>
    implements TranscoderCallbacks.PreviewCallback {
  @Override
  public void onPreviewSizeChanged(int width, int height) {
    // The size is read once before the loop, as in the other callback lists.
    for (int i = 0, size = listeners.size(); i < size; i++) {
      listeners.get(i).onPreviewSizeChanged(width, height);
    }
  }
}
