package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import android.graphics.Bitmap;

/**
 * Supplies the decoded frames of a big baseball animation: the moving image and its background.
 */
public interface BitmapSource {

    /**
     * The moving image of the animation, paired with getBgBitmap().
     */
    Bitmap getAnimBitmap();

    Bitmap getBgBitmap();
}
