package com.ixnefen.transcoder.utils;

/**
 * Option bits handed to the native audio capture when it is created.
 */
public interface AudioOptions {
  /**
   * The option bits the native audio capture is created with.
   */
  int getValue();
}
