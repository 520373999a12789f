/*
 * Sink for stats entries keyed by type, room, stream, user and code.
 */
package com.ixnefen.pi_iroom.api;

public interface StatsReporter {
  /** Report a stats entry. */
  String report(int type, String roomId, String streamId, String uid, int code);

  void setInterval(int timeSeconds);

  void setStatus(int status);
}
