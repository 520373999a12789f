package com.ixnefen.transcoder.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A Handler on its own HandlerThread, e.g. the camera thread.
 */
public class ThreadedHandler {
  private final HandlerThread thread;
  private final Handler handler;

  private ThreadedHandler(HandlerThread thread) {
    this.thread = thread;
    this.handler = new Handler(thread.getLooper());
  }

  public static ThreadedHandler create(String name) {
    HandlerThread thread = new HandlerThread(name);
    // The thread is started before the Handler is made, because getLooper gives null for a thread
    // that has not started.
    thread.start();
    return new ThreadedHandler(thread);
  }

  public boolean post(Runnable runnable) {
    return handler.post(runnable);
  }

  public boolean postDelayed(Runnable runnable, long delayMs) {
    return handler.postDelayed(runnable, delayMs);
  }

  public Handler getHandler() {
    return handler;
  }

  /**
   * Lets the tasks already posted run, then ends the thread.
   */
  public void quit() {
    // After this, post and postDelayed return false.
    thread.quitSafely();
  }
}
