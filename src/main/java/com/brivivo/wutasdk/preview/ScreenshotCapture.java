/*
 * Takes one screenshot from the renderer and then shuts itself down. startCapture makes the
 * handler thread if needed and a single-image RGBA ImageReader whose surface it adds to the
 * renderer. requestCapture, called per rendered frame while capturing, queues a CaptureReadback
 * render to that surface. onImageAvailable runs on the handler thread: it turns the first
 * non-empty plane into a Bitmap, notifies the listener, then stops capturing and removes and
 * releases the surface. The object monitor guards capturing, imageReader and surface across these
 * threads.
 */
package com.brivivo.wutasdk.preview;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.brivivo.wutasdk.ScreenshotListener;
import com.brivivo.wutasdk.render.GlRenderer;

/**
 * 获取画面截屏
 * 完成后自动关闭
 */

final class ScreenshotCapture implements ImageReader.OnImageAvailableListener {

    // 只支持1次提取
    private final int targetCount = 1;
    /**
     * Images delivered in the current capture; reaching targetCount ends it.
     */
    private int acquiredCount = 0;

    private Surface surface;
    private ImageReader imageReader;

    private GlRenderer renderer;
    private ScreenshotListener listener;

    // 单线程运行,截屏时启动
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Read by CaptureReadback to size the viewport.
     */
    int width, height;
    private boolean capturing = false;

    public ScreenshotCapture() {}

    private void notifyListener(Bitmap image){
        if(listener != null){
            listener.onImageCaptured(image);
        }
    }

    /**
     * Does nothing unless a capture is active and a renderer is set.
     */
    public final void requestCapture(int texId) {
        synchronized (this) {
            if (capturing && renderer != null) {
                renderer.render(surface, System.nanoTime(), new CaptureReadback(this, texId));
            }
        }
    }

    public final boolean isCapturing() {
        synchronized (this) {
            return capturing;
        }
    }

    /**
     * Any earlier reader is closed and replaced. On failure, the listener passed here is told,
     * false is returned and the fields below are left unchanged.
     */
    public final boolean startCapture(GlRenderer r, int width, int height, ScreenshotListener listener) {
        synchronized (this) {
            try {
                if (handlerThread == null) {
                    handlerThread = new HandlerThread("WTImageReader_" + System.currentTimeMillis());
                    handlerThread.start();
                    this.handler = new Handler(handlerThread.getLooper());
                }
                this.renderer = r;

                if (this.imageReader != null) {
                    this.imageReader.close();
                    this.imageReader = null;
                }

                // One image at most, matching the single screenshot this class takes.
                this.imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
                this.imageReader.setOnImageAvailableListener(this, handler);
                this.surface = this.imageReader.getSurface();

                boolean result = this.renderer.addSurface(this.surface, width, height);
                if (!result) {
                    throw new Exception("ImageCapture update surface failed");
                }

                this.acquiredCount = 0;

            } catch (Exception e) {
                e.printStackTrace();
                if (this.imageReader != null) {
                    this.imageReader.close();
                }
                listener.onCaptureFailed(e.getMessage());
                return false;
            }
            // Set only after the reader and surface are in place, so requestCapture never runs
            // half-set-up.
            this.width = width;
            this.height = height;
            this.capturing = true;
            this.listener = listener;
        }
        return true;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {

        Image img = null;
        synchronized (this) {
            if (capturing && imageReader != null) {
                try {
                    // A failed acquire is swallowed and leaves img null, which ends the call.
                    img = imageReader.acquireNextImage();
                } catch (Exception ignore) {
                }
            }
        }

        if (img == null) {
            return;
        }
        try {
            Image.Plane[] planes = img.getPlanes();
            if (planes == null || planes.length == 0) {
                return;
            }
            for (Image.Plane plane : planes) {
                if (plane.getBuffer().limit() <= 0) {
                    continue;
                }

                int pixelStride = plane.getPixelStride();
                int rowStride = plane.getRowStride();
                // The stride can exceed the width. With width 100, pixelStride 4 and rowStride
                // 416, padding is 104 - 100 = 4. The bitmap is decoded 104 wide, then cropped back
                // to 100.
                int rowPadding = rowStride / pixelStride - img.getWidth();
                int bitmapWidth = img.getWidth() + rowPadding;
                int bitmapHeight = img.getHeight();

                Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(plane.getBuffer());

                if (rowPadding == 0) {
                    notifyListener(bitmap);
                } else {
                    Bitmap showable = Bitmap.createBitmap(bitmap, 0, 0, img.getWidth(), img.getHeight());
                    notifyListener(showable);
                    bitmap.recycle();
                }
                acquiredCount++;
                // With targetCount 1, the first delivered bitmap ends the capture.
                if (acquiredCount >= targetCount) {
                    // 释放资源
                    synchronized (this) {
                        // Rechecked under the lock so teardown runs once, even if another image
                        // arrives.
                        if (capturing) {
                            capturing = false;
                            acquiredCount = 0;

                            try {
                                if (imageReader != null) {
                                    imageReader.close();
                                    imageReader = null;
                                }
                                if (surface != null) {
                                    renderer.removeSurface(surface);
                                    surface.release();
                                    surface = null;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // Later planes are not converted once the capture has ended.
                    break;
                }
            }
            img.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
