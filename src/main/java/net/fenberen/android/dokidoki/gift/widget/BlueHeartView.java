/*
 * Draws the ImageView's own content masked by a blue-heart background bitmap and then brightened
 * by a highlight bitmap, with both bitmaps stretched to the full view bounds. The two bitmaps are
 * decoded once in the constructor and reused on every draw.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.fenberen.android.dokidoki.R;

public final class BlueHeartView extends ImageView {

    private final Bitmap backgroundBitmap;

    private final Bitmap lightBitmap;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(final Canvas canvas) {
        if (canvas != null) {
            // The offscreen layer confines DST_IN to the image drawn by super.onDraw: that image's
            // alpha is multiplied by the background bitmap's alpha, so the image shows only where
            // the background is opaque.
            canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            // 画背景
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(backgroundBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, getWidth(), getHeight()), paint);

            // Restoring composites the masked layer onto the canvas, and the highlight is then
            // drawn outside the layer so ADD brightens the masked result. The shared paint still
            // holds ADD afterwards, which is why the xfermode is set again at the start of every
            // draw.
            canvas.restore();
            // 画高光
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            canvas.drawBitmap(lightBitmap, new Rect(0, 0, lightBitmap.getWidth(), lightBitmap.getHeight()), new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }

    public BlueHeartView(Context context) {
        this(context, null, 0);
    }

    public BlueHeartView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BlueHeartView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sky_wheel_blue_heart_bg);
        this.lightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sky_wheel_blue_heart_light);
    }
}
