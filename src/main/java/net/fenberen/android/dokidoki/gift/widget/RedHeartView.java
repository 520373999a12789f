/*
 * Draws its image masked by a heart background bitmap, then adds a light bitmap over it, both
 * stretched to the view's bounds. The two bitmaps are decoded once in the constructor, and each
 * draw composites them with a shared Paint.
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

public final class RedHeartView extends ImageView {
    private final Bitmap backgroundBitmap;
    private final Bitmap lightBitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas c) {
        if (c != null) {
            // The offscreen layer isolates the mask: after super draws the drawable, DST_IN keeps
            // its pixels only where the background bitmap is opaque, scaled by that alpha, and
            // restore composites the result onto the canvas.
            c.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            super.onDraw(c);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            c.drawBitmap(backgroundBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, getWidth(), getHeight()), paint);
            c.restore();
            // Drawn after restore, straight onto the canvas, so ADD sums the light bitmap's
            // colours onto what is already there and brightens it; the xfermode is set again on
            // every draw.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            c.drawBitmap(lightBitmap, new Rect(0, 0, lightBitmap.getWidth(), lightBitmap.getHeight()), new Rect(0, 0, getWidth(), getHeight()), paint);

        }
    }

    public RedHeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both bitmaps are decoded here once and reused by every draw; the shorter constructors
        // all delegate to this one.
        Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.sky_wheel_red_heart_bg);
        backgroundBitmap = bit;
        bit = BitmapFactory.decodeResource(getResources(), R.drawable.sky_wheel_red_heart_light);
        lightBitmap = bit;
    }

    public RedHeartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedHeartView(Context context) {
        this(context, null, 0);
    }
}
