/*
 * Paints a bitmap over the text and, while shimmering is true, slides it 1.5 px to the right per
 * frame, jumping back to startX once it passes the view width. The start position and the wrap
 * width are captured on the first onDraw only, so later size changes keep the old values.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.fenberen.android.dokidoki.R;

public class ShimmerView extends AppCompatTextView {
    int width;
    float startX;
    float shimmerX;
    float shimmerY;
    Paint paint;
    boolean shimmering;
    Bitmap shimmerBitmap;
    boolean initialized;

    public ShimmerView(Context context) {
        super(context);
        initPaint();
    }

    public ShimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ShimmerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void drawShimmer(Canvas canvas) {
        shimmerX += 1.5;
        // Wrapping when x exceeds the width restarts the sweep fully off the left edge.
        if (shimmerX > width) shimmerX = startX;

        if (shimmerBitmap != null && !shimmerBitmap.isRecycled()) {
            canvas.drawBitmap(shimmerBitmap, shimmerX, shimmerY, paint);
            // Invalidating from inside the draw keeps frames coming for as long as shimmering
            // stays true.
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initialized) {
            width = getWidth();
            getHeight();
            if (shimmerBitmap != null && !shimmerBitmap.isRecycled()) {
                // Starting one bitmap width to the left keeps it hidden at first; y is raised by a
                // fifth of its height, for example -20 for a 100 px bitmap.
                startX = -shimmerBitmap.getWidth();
                shimmerY = (float) (-shimmerBitmap.getHeight() * 0.2);
            } else {
                startX = -50;
                shimmerY = -48;
            }
            shimmerX = startX;
            initialized = true;
        }
        if (shimmering) {
            drawShimmer(canvas);
        }
    }

    public void setColor(int color) {

    }

    public void setDuration(int duration) {
    }

    public void initPaint() {
        paint = new Paint();
        shimmerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_shimmer_text);
    }
}
