package com.ixnefen.third_party;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * A SurfaceTexture on its own thread with its own EGL context (after WebRTC's
 * SurfaceTextureHelper): a capturer renders into getSurfaceTexture(), and every new image reaches
 * the listener as an OES texture frame on the helper's thread.
 */
public class GlobalLayoutListenerWrapper {

  /** Receives the helper's frames. */
  public interface FrameListener {
    void onFrame(VideoFrame frame);
  }

  private final HandlerThread thread;
  private final Handler handler;
  private EglBase14 eglBase;
  private SurfaceTexture surfaceTexture;
  private int oesTextureId;
  private FrameListener listener;
  private Runnable setListenerRunnable;
  private int frameWidth;
  private int frameHeight;
  private int frameRotation;
  private boolean disposed;
  private volatile boolean frameListening = true;
  private final float[] transform = new float[16];

  /**
   * Builds the helper on a new thread named threadName, sharing sharedContext; null when the EGL
   * or texture setup fails.
   */
  public static GlobalLayoutListenerWrapper create(String threadName, final EglBase.Context sharedContext) {
    HandlerThread thread = new HandlerThread(threadName);
    thread.start();
    final Handler handler = new Handler(thread.getLooper());
    final GlobalLayoutListenerWrapper[] result = new GlobalLayoutListenerWrapper[1];
    ThreadUtils.invokeAtFrontUninterruptibly(threadName, handler, 8000L, new Runnable() {
      @Override
      public void run() {
        try {
          result[0] = new GlobalLayoutListenerWrapper(thread, handler, sharedContext);
        } catch (RuntimeException | LinkageError e) {
          // no EGL on this device: the caller reports the missing helper
          result[0] = null;
        }
      }
    });
    if (result[0] == null) {
      thread.quitSafely();
    }
    return result[0];
  }

  private GlobalLayoutListenerWrapper(HandlerThread thread, Handler handler, EglBase.Context sharedContext) {
    this.thread = thread;
    this.handler = handler;
    eglBase = new EglBase14(sharedContext instanceof EglBase14.Context ? (EglBase14.Context) sharedContext : null,
        EglBase.CONFIG_PLAIN);
    try {
      eglBase.createPbufferSurface(1, 1);
      eglBase.makeCurrent();
    } catch (RuntimeException e) {
      eglBase.release();
      throw e;
    }
    int[] textures = new int[1];
    GLES20.glGenTextures(1, textures, 0);
    oesTextureId = textures[0];
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
    GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    surfaceTexture = new SurfaceTexture(oesTextureId);
    surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
      @Override
      public void onFrameAvailable(SurfaceTexture st) {
        deliverFrame();
      }
    }, handler);
  }

  public Handler getHandler() {
    return handler;
  }

  public SurfaceTexture getSurfaceTexture() {
    return surfaceTexture;
  }

  /** The size and rotation of the frames to come. */
  public void setFrameInfo(final int width, final int height, final int rotation) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        frameWidth = width;
        frameHeight = height;
        frameRotation = rotation;
        if (surfaceTexture != null) {
          surfaceTexture.setDefaultBufferSize(width, height);
        }
      }
    });
  }

  public void startListening(final FrameListener listener) {
    handler.post(setListenerRunnable = new Runnable() {
      @Override
      public void run() {
        GlobalLayoutListenerWrapper.this.listener = listener;
      }
    });
  }

  /** While false, new images are taken from the surface but not delivered. */
  public void setFrameListening(boolean listening) {
    frameListening = listening;
  }

  public void stopListening() {
    handler.removeCallbacks(setListenerRunnable);
    ThreadUtils.invokeAtFrontUninterruptibly("stopListening", handler, 8000L, new Runnable() {
      @Override
      public void run() {
        listener = null;
      }
    });
  }

  private void deliverFrame() {
    if (disposed || surfaceTexture == null) {
      return;
    }
    synchronized (EglBase.lock) {
      surfaceTexture.updateTexImage();
    }
    if (listener == null || !frameListening) {
      return;
    }
    surfaceTexture.getTransformMatrix(transform);
    Matrix matrix = new Matrix();
    matrix.setValues(new float[]{
        transform[0], transform[4], transform[12],
        transform[1], transform[5], transform[13],
        transform[3], transform[7], transform[15]});
    TextureBufferImpl buffer = new TextureBufferImpl(frameWidth, frameHeight, VideoFrame.TextureBuffer.Type.OES,
        oesTextureId, matrix, handler, frameRotation, null);
    VideoFrame frame = new VideoFrame(buffer, frameRotation, surfaceTexture.getTimestamp());
    listener.onFrame(frame);
    frame.release();
  }

  /** Stops delivering frames and frees the texture, the EGL context and the thread. */
  public void dispose() {
    ThreadUtils.invokeAtFrontUninterruptibly("dispose", handler, 8000L, new Runnable() {
      @Override
      public void run() {
        if (disposed) {
          return;
        }
        disposed = true;
        listener = null;
        if (surfaceTexture != null) {
          surfaceTexture.release();
          surfaceTexture = null;
        }
        GLES20.glDeleteTextures(1, new int[]{oesTextureId}, 0);
        if (eglBase != null) {
          eglBase.release();
          eglBase = null;
        }
      }
    });
    thread.quitSafely();
  }
}
