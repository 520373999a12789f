/*
 * Logging sink with debug and warn levels, each taking a tag and a message.
 */
package com.ixnefen.pi_iroom.api;

public interface Logger2 {
  void debug(String tag, String msg);

  void warn(String tag, String msg);
}
