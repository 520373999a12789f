package com.brivivo.wutasdk;

import android.graphics.Bitmap;

/**
 * Told on the main thread once a watermark bitmap has been uploaded and added.
 */
public interface WatermarkCallback {
    void watermarkAddFinished(Bitmap bitmap);
}
