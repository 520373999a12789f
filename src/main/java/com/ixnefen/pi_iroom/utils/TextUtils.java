package com.ixnefen.pi_iroom.utils;

/**
 * The two string checks of android.text.TextUtils that the core uses, without the Android
 * dependency.
 */
public class TextUtils {
  /**
   * Static helpers only, so there are no instances.
   */
  private TextUtils() {
  }

  public static boolean isEmpty(CharSequence str) {
    return str == null || str.length() == 0;
  }

  /**
   * True when both are null or both hold the same characters.
   */
  public static boolean equals(CharSequence a, CharSequence b) {
    if (a == b) {
      return true;
    }
    if (a != null && b != null) {
      int length = a.length();
      // Different lengths fail early, before any characters are compared.
      if (length != b.length()) {
        return false;
      }
      // Two Strings use String.equals. Other CharSequences are compared char by char, so a String
      // and a StringBuilder with the same characters are equal.
      if (a instanceof String && b instanceof String) {
        return a.equals(b);
      }
      for (int i = 0; i < length; i++) {
        if (a.charAt(i) != b.charAt(i)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }
}
