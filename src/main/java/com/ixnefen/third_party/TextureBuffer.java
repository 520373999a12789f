package com.ixnefen.third_party;

import android.graphics.Matrix;
import android.os.Handler;

/**
 * A texture frame that an encoder refills for every texture it is handed (setTexture, setSize).
 */
public class TextureBuffer extends TextureBufferImpl {
  /**
   * Adds no state. An encoder refills it in place with setTexture and setSize.
   */
  public TextureBuffer(int width, int height, Type type, int id, Matrix transformMatrix,
      Handler toI420Handler, int rotation, Runnable releaseCallback) {
    super(width, height, type, id, transformMatrix, toI420Handler, rotation, releaseCallback);
  }
}
