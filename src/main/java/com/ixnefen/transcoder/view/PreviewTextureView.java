package com.ixnefen.transcoder.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.TextureView;

import com.ixnefen.third_party.EglBase;
import com.ixnefen.third_party.EglBase14;
import com.ixnefen.third_party.ThreadUtils;
import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.third_party.VideoFrameDrawer;
import com.ixnefen.third_party.TextureDrawer;
import com.ixnefen.transcoder.transform.Transformation2;

/**
 * The local preview: a TextureView that draws the camera frames on its own render thread, sharing
 * the session's EGL context, scaled by the scale type and turned by the source orientation
 * (mirrored for a front camera when asked). The surface events also go to the given listener.
 */
public class PreviewTextureView extends TextureView implements TextureView.SurfaceTextureListener {
  private final SurfaceTextureListener listener;
  private final int orientation;
  private final boolean mirrored;
  private final TextureDrawer drawer = new TextureDrawer();
  private final VideoFrameDrawer frameDrawer = new VideoFrameDrawer();
  private final Transformation2 transformation = new Transformation2();
  private HandlerThread renderThread;
  private Handler renderHandler;
  private EglBase14 eglBase;
  private EglBase.Context sharedContext;
  private Surface surface;
  private volatile int scaleType = Transformation2.SCALE_FIT_CENTER;
  private volatile int surfaceWidth;
  private volatile int surfaceHeight;

  public PreviewTextureView(Context context, SurfaceTextureListener listener, int orientation, boolean mirrored) {
    super(context);
    this.listener = listener;
    this.orientation = orientation;
    this.mirrored = mirrored;
    setSurfaceTextureListener(this);
  }

  /**
   * Starts the render thread, sharing sharedContext. configAttributes may be null for the plain
   * RGB config.
   */
  public void init(EglBase.Context sharedContext, int[] configAttributes) {
    this.sharedContext = sharedContext;
    renderThread = new HandlerThread("PreviewRenderThread");
    renderThread.start();
    renderHandler = new Handler(renderThread.getLooper());
    final int[] attributes = configAttributes == null ? EglBase.CONFIG_PLAIN : configAttributes;
    ThreadUtils.invokeAtFrontUninterruptibly("PreviewTextureView init", renderHandler, 8000L, new Runnable() {
      @Override
      public void run() {
        eglBase = new EglBase14(sharedContext instanceof EglBase14.Context ? (EglBase14.Context) sharedContext : null,
            attributes);
      }
    });
    if (isAvailable()) {
      onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
    }
  }

  public void setScaleType(int scaleType) {
    this.scaleType = scaleType;
  }

  /** Draws the frame on the render thread, if the view has a surface; the frame is retained meanwhile. */
  public void onFrame(final VideoFrame frame) {
    final Handler handler = renderHandler;
    if (handler == null) {
      return;
    }
    frame.retain();
    final VideoFrame.Buffer buffer = frame.getBuffer();
    final int rotation = frame.getRotation();
    final int flag = frame.getFlag();
    final long ts = frame.getTimestampNs();
    if (!handler.post(new Runnable() {
      @Override
      public void run() {
        try {
          VideoFrame copy = new VideoFrame();
          copy.set(buffer, rotation, flag, ts);
          draw(copy);
        } finally {
          frame.release();
        }
      }
    })) {
      frame.release();
    }
  }

  private void draw(VideoFrame frame) {
    if (eglBase == null || !eglBase.hasSurface() || surfaceWidth == 0 || surfaceHeight == 0) {
      return;
    }
    int rotation = (frame.getRotation() + 360 - orientation) % 360;
    transformation.setRotation(rotation);
    transformation.setFlip(mirrored && frame.getFlag() == 0 ? Transformation2.FLIP_HORIZONTAL : Transformation2.FLIP_NONE);
    VideoFrame.Buffer buffer = frame.getBuffer();
    transformation.setSizesAndScale(new Transformation2.Size2(buffer.getWidth(), buffer.getHeight()),
        new Transformation2.Size2(surfaceWidth, surfaceHeight), scaleType);
    drawer.setTransformation(transformation);
    synchronized (EglBase.lock) {
      eglBase.makeCurrent();
      GLES20.glClearColor(0f, 0f, 0f, 1f);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
      frameDrawer.drawFrame(frame, drawer, null, 0, 0, surfaceWidth, surfaceHeight);
      eglBase.swapBuffers(frame.getTimestampNs());
    }
  }

  /** Stops rendering and frees the EGL context and the render thread. */
  public void release() {
    final Handler handler = renderHandler;
    if (handler == null) {
      return;
    }
    ThreadUtils.invokeAtFrontUninterruptibly("PreviewTextureView release", handler, 8000L, new Runnable() {
      @Override
      public void run() {
        drawer.release();
        frameDrawer.release();
        if (eglBase != null) {
          eglBase.release();
          eglBase = null;
        }
        if (surface != null) {
          surface.release();
          surface = null;
        }
      }
    });
    renderHandler = null;
    renderThread.quitSafely();
  }

  @Override
  public void onSurfaceTextureAvailable(final SurfaceTexture st, final int width, final int height) {
    surfaceWidth = width;
    surfaceHeight = height;
    final Handler handler = renderHandler;
    if (handler != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (eglBase != null && !eglBase.hasSurface()) {
            surface = new Surface(st);
            eglBase.createSurface(surface);
          }
        }
      });
    }
    if (listener != null) {
      listener.onSurfaceTextureAvailable(st, width, height);
    }
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    surfaceWidth = width;
    surfaceHeight = height;
    if (listener != null) {
      listener.onSurfaceTextureSizeChanged(st, width, height);
    }
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
    final Handler handler = renderHandler;
    if (handler != null) {
      ThreadUtils.invokeAtFrontUninterruptibly("PreviewTextureView surface destroyed", handler, 8000L, new Runnable() {
        @Override
        public void run() {
          if (eglBase != null) {
            eglBase.releaseSurface();
          }
          if (surface != null) {
            surface.release();
            surface = null;
          }
        }
      });
    }
    if (listener != null) {
      listener.onSurfaceTextureDestroyed(st);
    }
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture st) {
    if (listener != null) {
      listener.onSurfaceTextureUpdated(st);
    }
  }
}
