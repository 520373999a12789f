package com.ixnefen.transcoder.utils;

import com.ixnefen.transcoder.TranscoderCallbacks;

public class StatusCallbackList extends ListenerList<TranscoderCallbacks.StatusCallback>
    implements TranscoderCallbacks.StatusCallback {
  @Override
  public void onCaptureStatusChanged(int type, int status) {
    // Each callback list fans the call out to listeners in the order they were added. An exception
    // from one listener stops the rest.
    for (int i = 0, size = listeners.size(); i < size; i++) {
      listeners.get(i).onCaptureStatusChanged(type, status);
    }
  }

  @Override
  public void onDelayTooLarge(int delay, int timestamp) {
    for (int i = 0, size = listeners.size(); i < size; i++) {
      listeners.get(i).onDelayTooLarge(delay, timestamp);
    }
  }

  @Override
  public void onFatalError(int errCode) {
    for (int i = 0, size = listeners.size(); i < size; i++) {
      listeners.get(i).onFatalError(errCode);
    }
  }

  @Override
  public void onNetworkStatusChanged(int nettype, int oldnettype) {
    for (int i = 0, size = listeners.size(); i < size; i++) {
      listeners.get(i).onNetworkStatusChanged(nettype, oldnettype);
    }
  }

  @Override
  public void onStreamingEvent(int wEvent, int streamId) {
    for (int i = 0, size = listeners.size(); i < size; i++) {
      // Both overloads are called for every listener, first the two-argument form and then the
      // stream id only form.
      listeners.get(i).onStreamingEvent(wEvent, streamId);
      listeners.get(i).onStreamingEvent(streamId);
    }
  }
}
