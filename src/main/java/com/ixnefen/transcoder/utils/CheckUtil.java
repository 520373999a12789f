package com.ixnefen.transcoder.utils;

/**
 * Utility class for checking pre/post conditions.
 */
public final class CheckUtil {
  private CheckUtil() {
  }

  /**
   * Returns true if all of the {@code booleans} are true.
   */
  public static boolean allTrue(boolean[] booleans) {
    // A null array counts as not all true, but an empty array returns true.
    if (booleans == null) return false;
    for (boolean b : booleans) {
      if (!b) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns true if none of the {@code objects} are null.
   */
  public static boolean requireNonNull(Object... objects) {
    // Passing a null array itself, rather than null elements, throws here.
    for (Object object : objects) {
      if (object == null) {
        return false;
      }
    }
    return true;
  }
}
