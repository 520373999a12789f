package com.ixnefen.third_party;

import android.graphics.Matrix;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One video frame of the SDK (after WebRTC's VideoFrame): a buffer, its rotation, a mirror flag and
 * a timestamp in nanoseconds, reference counted. The mirror flag is 0 for a front-camera frame that
 * is not mirrored yet; set(buffer, rotation, flag, ts) refills a reused frame.
 */
public class VideoFrame {

  /** The pixels of a frame. */
  public interface Buffer {
    int getWidth();

    int getHeight();

    void retain();

    void release();
  }

  /** A frame held in an OpenGL texture. */
  public interface TextureBuffer extends Buffer {
    enum Type {
      OES(GLES11Ext.GL_TEXTURE_EXTERNAL_OES),
      RGB(GLES20.GL_TEXTURE_2D);

      private final int glTarget;

      Type(int glTarget) {
        this.glTarget = glTarget;
      }

      public int getGlTarget() {
        return glTarget;
      }
    }

    Type getType();

    int getTextureId();

    /** Texture coordinates transform, or null for the identity. */
    Matrix getTransformMatrix();
  }

  private final AtomicInteger refCount = new AtomicInteger(1);
  private Buffer buffer;
  private int rotation;
  private int flag;
  private long timestampNs;

  public VideoFrame() {
  }

  public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
    set(buffer, rotation, 1, timestampNs);
  }

  /** Refills this frame. */
  public void set(Buffer buffer, int rotation, int flag, long timestampNs) {
    this.buffer = buffer;
    this.rotation = rotation;
    this.flag = flag;
    this.timestampNs = timestampNs;
  }

  public Buffer getBuffer() {
    return buffer;
  }

  public int getRotation() {
    return rotation;
  }

  public int getFlag() {
    return flag;
  }

  public long getTimestampNs() {
    return timestampNs;
  }

  public int getRotatedWidth() {
    return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
  }

  public int getRotatedHeight() {
    return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
  }

  public void retain() {
    refCount.incrementAndGet();
    if (buffer != null) {
      buffer.retain();
    }
  }

  public void release() {
    refCount.decrementAndGet();
    if (buffer != null) {
      buffer.release();
    }
  }
}
