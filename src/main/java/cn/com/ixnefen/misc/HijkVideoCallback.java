/*
 * Defines a listener for video frames. VideoFrame bundles a pixel buffer with its width, height,
 * format and per-plane line sizes, plus an id that only setId assigns after construction.
 */
package cn.com.ixnefen.misc;

import java.nio.ByteBuffer;

public interface HijkVideoCallback {
    void onVideoFrame(VideoFrame frame);

    class VideoFrame {
        ByteBuffer data;
        int width;
        int height;
        int format;
        /**
         * The array is kept by reference, and getLinesize returns that same array, so a receiver's
         * edits change the frame.
         */
        int[] linesize;
        /**
         * Stays null until setId is called.
         */
        String id;

        public VideoFrame(ByteBuffer data, int width, int height, int format, int[] linesize) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.format = format;
            this.linesize = linesize;
        }

        public ByteBuffer getData() {
            return data;
        }

        public int getFormat() {
            return format;
        }

        public int getHeight() {
            return height;
        }

        public String getId() {
            return id;
        }

        public int[] getLinesize() {
            return linesize;
        }

        public int getWidth() {
            return width;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
