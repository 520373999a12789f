package com.ixnefen.third_party;

import android.graphics.Matrix;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A frame in an OpenGL texture (after WebRTC's TextureBufferImpl). The texture and its type can be
 * replaced, e.g. by the output of a preprocessor; releaseCallback runs when the last reference is
 * released.
 */
public class TextureBufferImpl implements VideoFrame.TextureBuffer {
  private int width;
  private int height;
  private Type type;
  private int id;
  private Matrix transformMatrix;
  private final Handler toI420Handler;
  private final int rotation;
  private final Runnable releaseCallback;
  private final AtomicInteger refCount = new AtomicInteger(1);

  public TextureBufferImpl(int width, int height, Type type, int id, Matrix transformMatrix,
      Handler toI420Handler, int rotation, Runnable releaseCallback) {
    this.width = width;
    this.height = height;
    this.type = type;
    this.id = id;
    this.transformMatrix = transformMatrix;
    this.toI420Handler = toI420Handler;
    this.rotation = rotation;
    this.releaseCallback = releaseCallback;
  }

  public void setTexture(int id, Type type) {
    this.id = id;
    this.type = type;
  }

  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /** Sets the size and the texture coordinates transform (null for the identity). */
  public void setSize(int width, int height, Matrix transformMatrix) {
    setSize(width, height);
    this.transformMatrix = transformMatrix;
  }

  @Override
  public Type getType() {
    return type;
  }

  @Override
  public int getTextureId() {
    return id;
  }

  @Override
  public Matrix getTransformMatrix() {
    return transformMatrix;
  }

  public Handler getToI420Handler() {
    return toI420Handler;
  }

  public int getRotation() {
    return rotation;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public void retain() {
    refCount.incrementAndGet();
  }

  @Override
  public void release() {
    if (refCount.decrementAndGet() == 0 && releaseCallback != null) {
      releaseCallback.run();
    }
  }
}
