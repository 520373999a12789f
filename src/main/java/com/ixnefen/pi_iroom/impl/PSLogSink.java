/*
 * Singleton logger that sends warn output to PSLog.e and debug output to PSLog.s; the static write
 * methods give the same routing without the instance.
 */
package com.ixnefen.pi_iroom.impl;

import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.transcoder.PSLog;

public class PSLogSink implements Logger2 {
  private static final PSLogSink INSTANCE = new PSLogSink();

  private PSLogSink() {
  }

  static public PSLogSink getInstance() {
    return INSTANCE;
  }

  public static void writeInfo(String tag, String content) {
    PSLog.s(tag, content);
  }

  public static void writeError(String tag, String content) {
    PSLog.e(tag, content);
  }

  @Override
  public void warn(String tag, String content) {
    writeError(tag, content);
  }

  @Override
  public void debug(String tag, String content) {
    writeInfo(tag, content);
  }
}
