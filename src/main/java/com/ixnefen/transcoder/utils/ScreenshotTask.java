package com.ixnefen.transcoder.utils;

import com.ixnefen.transcoder.TranscoderCallbacks;

/**
 * A screenshot scheduled for a presentation time: its id, the PNG path to write, and the callback
 * told of the outcome (saved, failed or cancelled), once.
 */
public class ScreenshotTask {
  private static int idSeed;

  private final int id;
  private final long pzt;
  private final String path;
  private final TranscoderCallbacks.ScheduledScreenshotCallback callback;
  private boolean finished;

  public ScreenshotTask(long pzt, String path, TranscoderCallbacks.ScheduledScreenshotCallback callback) {
    // Locks on the class because idSeed is shared by all tasks; the first id is 1.
    synchronized (ScreenshotTask.class) {
      idSeed += 1;
      this.id = idSeed;
    }
    this.pzt = pzt;
    this.path = path;
    this.callback = callback;
  }

  public int getId() {
    return id;
  }

  public long getPzt() {
    return pzt;
  }

  public String getPath() {
    return path;
  }

  /**
   * finish() lets only the first of onSaved, onError or cancel reach the callback; later calls do
   * nothing. The callback runs while the task's lock is held.
   */
  public synchronized void onSaved() {
    if (finish() && callback != null) {
      callback.onSuccess(id, path);
    }
  }

  public synchronized void onError(Throwable error) {
    if (finish() && callback != null) {
      callback.onFail(id, error);
    }
  }

  public synchronized void cancel() {
    if (finish() && callback != null) {
      callback.onCancel(id);
    }
  }

  /**
   * Called only from the synchronized outcome methods, so the check and the set of finished happen
   * together.
   */
  private boolean finish() {
    if (finished) {
      return false;
    }
    finished = true;
    return true;
  }

  @Override
  public String toString() {
    return "ScreenshotTask{id=" + id + ", pzt=" + pzt + ", path='" + path + "'}";
  }
}
