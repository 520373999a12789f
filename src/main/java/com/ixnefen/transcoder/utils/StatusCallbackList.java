/*
 * Broadcasts each status event to every registered listener in registration order. Iteration sees
 * a copy-on-write snapshot.
 */
package com.ixnefen.transcoder.utils;

import com.ixnefen.transcoder.TranscoderCallbacks;

public class StatusCallbackList extends ListenerList<TranscoderCallbacks.StatusCallback>
    implements TranscoderCallbacks.StatusCallback {
  @Override
  public void onCaptureStatusChanged(int type, int status) {
    for (TranscoderCallbacks.StatusCallback listener : listeners) {
      listener.onCaptureStatusChanged(type, status);
    }
  }

  @Override
  public void onDelayTooLarge(int delay, int timestamp) {
    for (TranscoderCallbacks.StatusCallback listener : listeners) {
      listener.onDelayTooLarge(delay, timestamp);
    }
  }

  @Override
  public void onFatalError(int errCode) {
    for (TranscoderCallbacks.StatusCallback listener : listeners) {
      listener.onFatalError(errCode);
    }
  }

  @Override
  public void onNetworkStatusChanged(int nettype, int oldnettype) {
    for (TranscoderCallbacks.StatusCallback listener : listeners) {
      listener.onNetworkStatusChanged(nettype, oldnettype);
    }
  }

  @Override
  public void onStreamingEvent(int wEvent, int streamId) {
    // Each listener receives both overloads, first with the event and id and then with the id
    // alone, before the next listener is called.
    for (TranscoderCallbacks.StatusCallback listener : listeners) {
      listener.onStreamingEvent(wEvent, streamId);
      listener.onStreamingEvent(streamId);
    }
  }
}
