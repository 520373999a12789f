/*
 * Tracks one lifecycle state and allows a change only when the caller's expected from state
 * matches the current one and the transition table permits the target. A rejected change logs an
 * error, returns false and leaves the state as it was. Both change methods are synchronized on the
 * instance, so the check and the write happen as one step.
 */
package com.ixnefen.transcoder;

public class TranscoderState {

  public static final int DESTROYED = -1;
  public static final int IDLE = 0;
  public static final int STARTED = 1;
  public static final int STREAMING = 3;
  public static final int BACKGROUND_STREAMING = 4;

  private int state = IDLE;

  private static final String TAG = "TranscoderState";

  /**
   * Passes the current state as the from state, so the from check always passes and only the
   * transition table decides.
   */
  public synchronized boolean changeStateTo(int to) {
    return changeState(state, to);
  }

  /**
   * For example, changeState(STREAMING, BACKGROUND_STREAMING) succeeds while in STREAMING, but
   * from STARTED the same target is rejected, since STARTED allows only IDLE or STREAMING.
   */
  public synchronized boolean changeState(int from, int to) {
    PSLog.s(
        TAG,
        "change from " + stateName(from) + " to " + stateName(to) + " at " + stateName(state));

    if (state != from) {
      PSLog.e(TAG, "change state fail: wrong from state");
      return false;
    }

    switch (state) {

      case IDLE:
        if (to == DESTROYED || to == STARTED || to == STREAMING) {
          state = to;
          return true;
        }
        PSLog.e(TAG, "change state fail: wrong to state");
        return false;

      case STARTED:
        if (to == IDLE || to == STREAMING) {
          state = to;
          return true;
        }
        PSLog.e(TAG, "change state fail: wrong to state");
        return false;

      case STREAMING:
        if (to == IDLE || to == STARTED || to == STREAMING || to == BACKGROUND_STREAMING) {
          state = to;
          return true;
        }
        PSLog.e(TAG, "change state fail: wrong to state");
        return false;

      case BACKGROUND_STREAMING:
        if (to == IDLE) {
          state = to;
          return true;
        } else if (to == STREAMING || to == BACKGROUND_STREAMING) {
          state = to;
          return true;
        }
        PSLog.e(TAG, "change state fail: wrong to state");
        return false;

      // DESTROYED permits no exit, so the switch falls through to the final failure.
      case DESTROYED:
        break;
    }
    PSLog.e(TAG, "change state fail: wrong from state");
    return false;
  }

  int getState() {
    return state;
  }

  /**
   * Used only in log text; any value other than the five constants prints as "unknown".
   */
  private static String stateName(int state) {
    switch (state) {
      case IDLE:
        return "IDLE";
      case STARTED:
        return "STARTED";
      case BACKGROUND_STREAMING:
        return "BACKGROUND_STREAMING";
      case STREAMING:
        return "STREAMING";
      case DESTROYED:
        return "DESTROYED";
    }
    return "unknown";
  }
}
