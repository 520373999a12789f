/*
 * Provides a static no-op body for each StatusCallback notification; each method takes the
 * callback as its first argument, followed by the event's integers. Calling any of them has no
 * effect, and the deprecated shorter forms sit next to overloads that take more arguments.
 */
package com.ixnefen.transcoder;

public final class StatusCallbackDefaults {
  @Deprecated
  public static void $default$onCaptureStatusChanged(TranscoderCallbacks.StatusCallback callback, int code){
  }

  public static void $default$onCaptureStatusChanged(TranscoderCallbacks.StatusCallback callback, int statusCode, int arg) {
  }

  @Deprecated
  public static void $default$onNetworkStatusChanged(TranscoderCallbacks.StatusCallback callback, int status){
  }

  public static void $default$onNetworkStatusChanged(TranscoderCallbacks.StatusCallback callback, int streamId, int status) {
  }

  @Deprecated
  public static void $default$onStreamingEvent(TranscoderCallbacks.StatusCallback callback, int streamId){
  }

  public static void $default$onStreamingEvent(TranscoderCallbacks.StatusCallback callback, int streamId, int code){
  }

  @Deprecated
  public static void $default$onFatalError(TranscoderCallbacks.StatusCallback callback, int errCode) {
  }

  public static void $default$onDelayTooLarge(TranscoderCallbacks.StatusCallback callback, int delay, int successFrames) {
  }
}
