/*
 * Forwards each preview size change to every registered listener in order; copy-on-write iteration
 * tolerates removal during a callback.
 */
package com.ixnefen.transcoder.utils;

import com.ixnefen.transcoder.TranscoderCallbacks;

public class PreviewCallbackList extends ListenerList<TranscoderCallbacks.PreviewCallback>
    implements TranscoderCallbacks.PreviewCallback {
  @Override
  public void onPreviewSizeChanged(int width, int height) {
    for (TranscoderCallbacks.PreviewCallback listener : listeners) {
      listener.onPreviewSizeChanged(width, height);
    }
  }
}
