package net.fenberen.android.lib_core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class BitmapUtils {

    /**
     * Decodes the image file subsampled so that it is not much larger than width x height.
     */
    public static Bitmap compressBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Without a positive width and height, the file is decoded at full size.
        if (width > 0 && height > 0) {
            // This halves only while both sides stay at or above the target, so the result is
            // never smaller. For example, 4000x3000 with a target of 1000x750 gives 4 and a
            // 1000x750 decode.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A copy of the image with the watermark drawn in its bottom-right corner; the watermark is
     * the given bitmap, or else the drawable resource.
     */
    public static Bitmap createWatermark(Context context, Bitmap source, Bitmap watermark, int watermarkRes) {
        if (source == null) {
            return null;
        }
        Bitmap mark = watermark;
        // A given bitmap takes precedence, and resource id 0 means there is no fallback.
        if (mark == null && watermarkRes != 0) {
            mark = BitmapFactory.decodeResource(context.getResources(), watermarkRes);
        }
        // The Canvas needs a mutable copy, and a source with no known config is copied as
        // ARGB_8888.
        Bitmap result = source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, true);
        if (mark != null) {
            Canvas canvas = new Canvas(result);
            // This leaves 8 dp of margin from the right and bottom edges, e.g. 24 px at density 3.
            int margin = Math.round(8 * context.getResources().getDisplayMetrics().density);
            canvas.drawBitmap(mark, result.getWidth() - mark.getWidth() - margin,
                    result.getHeight() - mark.getHeight() - margin, null);
        }
        return result;
    }
}
