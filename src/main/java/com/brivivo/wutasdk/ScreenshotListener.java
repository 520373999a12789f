package com.brivivo.wutasdk;

import android.graphics.Bitmap;

/**
 * Receives the result of WTSDK.screenshot.
 */
public interface ScreenshotListener {
    void onImageCaptured(Bitmap bitmap);

    void onCaptureFailed(String message);
}
