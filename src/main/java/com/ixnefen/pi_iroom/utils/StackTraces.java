/*
 * Turns a Throwable's full printed stack trace, as printStackTrace writes it, into a String for
 * logging.
 */
package com.ixnefen.pi_iroom.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraces {

  public static String toStackString(Throwable throwable) {
    StringWriter sw = new StringWriter();
    // The PrintWriter is created with auto-flush, and the text is read from the StringWriter's
    // buffer after printing.
    throwable.printStackTrace(new PrintWriter(sw, true));
    return sw.getBuffer().toString();
  }
}
