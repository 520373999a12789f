/*
 * Holds a process-wide platform name. isAndroid() compares it with "Android" through
 * TextUtils.equals.
 */
package com.ixnefen.pi_iroom.utils;

public class Platform {
  private static String platform;

  public static void setPlatform(String platform) {
    Platform.platform = platform;
  }

  public static boolean isAndroid() {
    return TextUtils.equals("Android", platform);
  }
}
