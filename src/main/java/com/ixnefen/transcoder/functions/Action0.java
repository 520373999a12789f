package com.ixnefen.transcoder.functions;

/**
 * An action without arguments, run once an asynchronous step is done.
 */
public interface Action0 {
  /**
   * Takes no arguments and returns nothing; it is called when the step completes.
   */
  void call();
}
