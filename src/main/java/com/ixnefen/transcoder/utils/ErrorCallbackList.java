package com.ixnefen.transcoder.utils;

import com.ixnefen.transcoder.TranscoderCallbacks;

public class ErrorCallbackList extends ListenerList<TranscoderCallbacks.ErrorCallback>
    implements TranscoderCallbacks.ErrorCallback {
  @Override
  public void onFatalError2(int wErrCode) {
    // The size is read once. Removing a listener during dispatch could make get(i) go out of
    // range.
    for (int i = 0, size = listeners.size(); i < size; i++) {
      listeners.get(i).onFatalError2(wErrCode);
    }
  }
}
