/*
 * Contract for one outgoing stream: setters configure camera, bitrate, resolution, targets, stream
 * id, timestamp and primary and backup push URLs, and start launches it. getParams, getRetryCount
 * and the connected, publishing and stopped checks then expose its state, while updateStreamEvents
 * feeds in a user's versioned stream events.
 */
package com.ixnefen.pi_iroom.api;

import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.data.PushTarget;
import com.ixnefen.pi_iroom.utils.Action;

import java.util.List;

public interface PushSession {
  void setListener(Action action);

  void setCameraId(int cameraId);

  void setBitrate(int bitrateKbps);

  void addTarget(PushTarget pt);

  void setResolution(int width, int height);

  void setMuted(boolean muted);

  void setTimestamp(long ts);

  void updateStreamEvents(
      String uid, int streamVersion, List<ChangeRefreshResult.StreamEventCmd.Event> events);

  void setStreamId(String streamId);

  void setPushUrl(String pushUrl, String backupPushUrl, int mode);

  void start();

  StreamCounters getParams();

  boolean isConnected();

  boolean isPublishing();

  boolean isStopped();

  int getRetryCount();
}
