package com.ixnefen.transcoder.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A generic class to support a list of <I>listeners</I>.
 *
 * @param <I> interface type of listeners
 */
public abstract class ListenerList<I> {
  /**
   * A copy-on-write list, so listeners may be added or removed while a callback loop is running.
   */
  protected final List<I> listeners = new CopyOnWriteArrayList<>();

  public void addListener(I listener) {
    listeners.add(listener);
  }

  public void removeListener(I listener) {
    listeners.remove(listener);
  }

  public void clearListeners() {
    listeners.clear();
  }
}
