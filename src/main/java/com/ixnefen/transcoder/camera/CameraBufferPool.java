/*
 * Keeps a fixed number of preview frame buffers sized for the camera's current preview, and queues
 * them on a Camera as callback buffers. prepareBuffers compares the requested frame byte size with
 * the size last recorded in currentSize, reallocates every buffer only when the two differ, then
 * hands each held buffer to the camera. PreviewSize carries the dimensions and the byte
 * arithmetic.
 */
package com.ixnefen.transcoder.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public class CameraBufferPool {
    private final List<byte[]> buffers;
    private final int bufferCount;
    /**
     * Starts at 0x0 (0 bytes), so the first prepareBuffers call with a nonzero size always
     * allocates.
     */
    private final PreviewSize currentSize = new PreviewSize();

    public CameraBufferPool(int bufferCount) {
        this.bufferCount = bufferCount;
        buffers = new ArrayList<>();
    }

    public void prepareBuffers(Camera camera, PreviewSize size) {
        // Reuse depends on byte count, not dimensions: 640x480 and 480x640 both need 460800 bytes,
        // so the old buffers are kept and currentSize is left unchanged.
        if (size.frameBytes() != currentSize.frameBytes()) {
            currentSize.copyFrom(size);
            buffers.clear();
            for (int i = 0; i < bufferCount; i++) {
                buffers.add(new byte[size.frameBytes()]);
            }
        }
        for (byte[] buffer : buffers) {
            camera.addCallbackBuffer(buffer);
        }
    }

    public void clear() {
        buffers.clear();
    }

    public static class PreviewSize {
        public int width;
        public int height;

        public PreviewSize() {

        }

        public PreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        // size in bytes of one NV21 / YUV420 frame
        public int frameBytes() {
            // Full-resolution luma plus two quarter-size chroma planes: 1280x720 gives 921600 * 3
            // / 2 = 1382400 bytes.
            return width * height * 3 / 2;
        }

        public void copyFrom(PreviewSize size) {
            width = size.width;
            height = size.height;
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int area() {
            return width * height;
        }

        @Override
        public String toString() {
            return "(" + width + "," + height + ")";
        }
    }
}
