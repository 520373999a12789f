package image.fresco.processor.blur;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Fresco post-processor that blurs the image in place (three box-blur passes, which approach a
 * gaussian blur) with the given radius in pixels.
 */
public class BlurPostprocessor extends BasePostprocessor {

    private static final int PASSES = 3;

    private final int mRadius;

    public BlurPostprocessor(Context context, int radius) {
        // A radius below 1 becomes 1, so the window is always at least 3 pixels.
        mRadius = Math.max(1, radius);
    }

    @Override
    public String getName() {
        return "BlurPostprocessor";
    }

    @Override
    public void process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Two int arrays of width × height are allocated, about 8 bytes per pixel in all.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int i = 0; i < PASSES; i++) {
            // The horizontal pass writes into buffer and the vertical pass writes back into
            // pixels, so each round ends with the result in pixels.
            boxBlur(pixels, buffer, width, height, mRadius, true);
            boxBlur(buffer, pixels, width, height, mRadius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * One horizontal (or vertical) running-sum box blur from src into dst.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // For example, radius 2 gives a 5-pixel window.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Indices past an edge repeat the edge pixel, so the sum always covers exactly window
            // pixels.
            for (int k = -radius; k <= radius; k++) {
                int p = src[index(line, clamp(k, length), width, horizontal)];
                // The unsigned shift keeps the alpha byte positive; each sum stays at or below 255
                // × window.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // The integer division truncates; for example, a sum of 1022 over a window of 5
                // gives 204.
                dst[index(line, i, width, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window: the pixel at i − radius leaves and the pixel at i + radius +
                // 1 enters, which gives the sum for i + 1.
                int out = src[index(line, clamp(i - radius, length), width, horizontal)];
                int in = src[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // The radius is part of the key, so results for different radii are cached apart.
        return new SimpleCacheKey("blur=" + mRadius);
    }
}
