package com.ixnefen.transcoder.utils;

import com.ixnefen.transcoder.TranscoderCallbacks;
import java.util.ArrayList;

public class ErrorCallbackList extends ListenerList<TranscoderCallbacks.ErrorCallback>
    implements TranscoderCallbacks.ErrorCallback {
  @Override
  public void onFatalError2(int wErrCode) {
    // Dispatch over a snapshot so a listener may remove itself during the callback.
    for (TranscoderCallbacks.ErrorCallback listener : new ArrayList<>(listeners)) {
      listener.onFatalError2(wErrCode);
    }
  }
}
