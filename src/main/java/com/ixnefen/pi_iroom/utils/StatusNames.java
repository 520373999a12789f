/*
 * Turns numeric codes into readable names for log lines: message subtypes, roles and play modes.
 * Any value that is not listed gives "UNKNOWN".
 */
package com.ixnefen.pi_iroom.utils;

public final class StatusNames {

  /**
   * With subType 54, sid "s1", broadcast true and message "m", this gives "onMessageOutput JOIN s1
   * all m". When broadcast is false, the to value takes the place of "all".
   */
  public static String formatMessageOutput(String sid, boolean broadcast, String to, int subType, String message) {
    String actionName = "UNKNOWN";
    switch (subType) {
      case 54:
        actionName = "JOIN";
        break;
      case 58:
        actionName = "JOIN_RETRY";
        break;
      case 56:
        actionName = "LEFT";
        break;
      case 59:
        actionName = "LEFT_RETRY";
        break;
      case 57:
        actionName = "DESTROY";
        break;
      case 60:
        actionName = "DESTROY_RETRY";
        break;
    }

    return "onMessageOutput " + actionName + " " + sid + " " + (broadcast ? "all" : to) + " " + message;
  }

  /**
   * For example, 3 gives "VIEWER" and 1 gives "UNKNOWN", since only 2 to 4 are mapped.
   */
  public static String getRoleName(int mode) {
    switch (mode) {
      case 4:
        return "FLEX";
      case 3:
        return "VIEWER";
      case 2:
        return "NORMAL";
      default:
        return "UNKNOWN";
    }
  }

  /**
   * Maps 1 to 4 only, so 0 or 5 gives "UNKNOWN".
   */
  public static String getPlayModeName(int mode) {
    switch (mode) {
      case 1:
        return "PLAY_ONLY";
      case 3:
        return "PUSH_PLAY";
      case 2:
        return "PUSH_ONLY";
      case 4:
        return "IDLE";
      default:
        return "UNKNOWN";
    }
  }
}
