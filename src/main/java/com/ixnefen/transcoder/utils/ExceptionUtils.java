package com.ixnefen.transcoder.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionUtils {
  private ExceptionUtils() {
  }

  /**
   * The throwable's full stack trace (with causes) as text, for the log; "null" for null.
   */
  public static String getStackTrace(Throwable t) {
    if (t == null) {
      return "null";
    }
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    t.printStackTrace(pw);
    // Flushes so that everything printed has reached the StringWriter before it is read.
    pw.flush();
    return sw.toString();
  }
}
