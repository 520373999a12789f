/*
 * Decides whether an error code goes to the peer callback or only to the log. Codes in a fixed set
 * are always passed on. Other codes are passed on only after setReportAll(true); otherwise they
 * are logged as a warning.
 */
package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.Logger2;

public class ErrorReporter {

  private final PIiRoomShared.PeerCallback peerCallback;
  private final Logger2 logger;
  /**
   * Defaults to false, so unlisted codes are only logged until this is switched on.
   */
  private boolean reportAll;

  public ErrorReporter(Logger2 logger, PIiRoomShared.PeerCallback peerCallback) {
    this.peerCallback = peerCallback;
    this.logger = logger;
  }

  public void setReportAll(boolean reportAll) {
    this.reportAll = reportAll;
  }

  public void reportError(int code, String message) {
    if (isReportableError(code)) {
      peerCallback.onError(code, message);
    } else if (reportAll) {
      peerCallback.onError(code, message);
    } else {
      logger.warn("ErrorReporter", "onError " + code + " " + message + " but not report");
    }
  }

  /**
   * Static so callers can check a code without an instance; only the five listed codes return
   * true.
   */
  public static boolean isReportableError(int code) {
    switch (code) {
      case 2010:
      case 2011:
      case 2012:
      case 2023:
      case 2030:
        return true;
      default:
        return false;
    }
  }
}
