/*
 * Wraps an already known integer id as a Future that is always done. get returns the id
 * immediately, and cancel reports true without changing any state.
 */
package com.ixnefen.transcoder.utils;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class PslId implements Future<Integer> {
  /**
   * Shared sentinel holding id -1.
   */
  public static final PslId INVALID = new PslId(-1);
  
  private final int mId;

  public PslId(int id) {
    mId = id;
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    return true;
  }

  @Override
  public boolean isCancelled() {
    return false;
  }

  @Override
  public boolean isDone() {
    return true;
  }

  @Override
  public Integer get() {
    return mId;
  }

  @Override
  public Integer get(long timeout, TimeUnit unit) {
    return mId;
  }
}
