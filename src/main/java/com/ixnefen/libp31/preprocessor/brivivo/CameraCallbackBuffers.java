package com.ixnefen.libp31.preprocessor.brivivo;

import android.graphics.ImageFormat;
import android.hardware.Camera;

/**
 * The preview buffers handed to a Camera1 camera for setPreviewCallbackWithBuffer: count NV21
 * buffers of the preview size, kept and reused while the size stays the same.
 */
@SuppressWarnings("deprecation")
public class CameraCallbackBuffers {

    /** A preview size in pixels. */
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final int count;
    private byte[][] buffers;
    private int bufferSize;

    public CameraCallbackBuffers(int count) {
        this.count = count;
    }

    /** Adds the buffers for size to the camera, (re)allocating them when the size changed. */
    public synchronized void addCallbackBuffers(Camera camera, Size size) {
        // NV21 is 12 bits per pixel: 1280x720 needs 1280 * 720 * 12 / 8 = 1,382,400 bytes.
        int needed = size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        // While the size stays the same, the same arrays are handed to the camera again.
        if (buffers == null || bufferSize != needed) {
            buffers = new byte[count][];
            for (int i = 0; i < count; i++) {
                buffers[i] = new byte[needed];
            }
            bufferSize = needed;
        }
        for (byte[] buffer : buffers) {
            camera.addCallbackBuffer(buffer);
        }
    }

    /** Drops the buffers; the next add allocates new ones. */
    public synchronized void release() {
        // Only drops the references held here.
        buffers = null;
        bufferSize = 0;
    }
}
