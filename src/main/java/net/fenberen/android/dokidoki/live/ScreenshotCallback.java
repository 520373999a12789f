/*
 * Callback pair that reports either a captured Bitmap or a failed capture.
 */
package net.fenberen.android.dokidoki.live;

import android.graphics.Bitmap;

public interface ScreenshotCallback {
    void onSuccess(Bitmap bitmap);
    void onFailure();
}
