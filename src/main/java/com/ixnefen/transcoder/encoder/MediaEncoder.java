/*
 * Abstract base for the encoders. It stores mode, media type, ids and a list of sinks guarded by
 * the list's own monitor. Subclasses implement start2 and stop2 and iterate the sinks under that
 * lock. release2 drops all sinks.
 */
package com.ixnefen.transcoder.encoder;

import com.ixnefen.transcoder.sink.EncoderSink;
import com.ixnefen.transcoder.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaEncoder {
  protected final int mode;
  protected final int type;
  protected final int id;
  protected final int sourceId;
  /**
   * Always guarded by synchronizing on the list itself; subclasses that iterate it must do the
   * same.
   */
  protected final List<EncoderSink> sinks = new ArrayList<>();

  public MediaEncoder(int mode, int type, int sourceId, int id) {
    this.mode = mode;
    this.type = type;
    this.id = id;
    this.sourceId = sourceId;
  }

  public abstract void start2(boolean realtime);

  public abstract void stop2();

  public void addSink2(EncoderSink sink) {
    synchronized (sinks) {
      sinks.add(sink);
    }
  }

  public void release2() {
    synchronized (sinks) {
      sinks.clear();
    }
  }

  public int getType2() {
    return type;
  }

  public int getId2() {
    return id;
  }

  public int getSourceId() {
    return sourceId;
  }

  @Override
  public String toString() {
    return "MediaEncoder{" +
        ", mType=" + LogUtil.mediaType(type) +
        ", mId=" + id +
        ", mSourceId=" + sourceId +
        ", mSinks=" + sinks +
        '}';
  }

  /**
   * Returns true when no sink remains after removal, including when the sink was not in the list
   * and the list was already empty.
   */
  public boolean removeSink2(EncoderSink sink) {
    synchronized (sinks) {
      sinks.remove(sink);
      return sinks.isEmpty();
    }
  }

  public interface MediaSink {
    void onPacket(byte[] data, int size, long ptsUs, long dtsUs, long durationUs);

    void onPacket(long posMs, long timeMs, int count, long duration, long size, long flags);
  }

  public interface EncodedDataSink {
    void onEncodedData(byte[] data, int size, int flags, long ptsUs, long dtsUs, long durationUs);
  }
}
