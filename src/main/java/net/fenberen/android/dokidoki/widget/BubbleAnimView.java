package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Live room button with bubbles rising from it: a few translucent circles float up and fade while
 * the view is on screen.
 */
public class BubbleAnimView extends View {

    private static final int BUBBLES = 6;
    private static final long CYCLE_MS = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] offsets = new float[BUBBLES];
    private final float[] xs = new float[BUBBLES];
    private final float[] sizes = new float[BUBBLES];
    private long startTime;

    public BubbleAnimView(Context context) {
        this(context, null);
    }

    public BubbleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Random random = new Random(7);
        for (int i = 0; i < BUBBLES; i++) {
            offsets[i] = i / (float) BUBBLES;
            xs[i] = 0.2f + random.nextFloat() * 0.6f;
            sizes[i] = DisplayUtils.dpToPx(3 + random.nextInt(4));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        float w = getWidth();
        float h = getHeight();
        for (int i = 0; i < BUBBLES; i++) {
            float t = ((elapsed % CYCLE_MS) / (float) CYCLE_MS + offsets[i]) % 1f;
            paint.setColor(0xFFFFFFFF);
            paint.setAlpha((int) (200 * (1f - t)));
            canvas.drawCircle(w * xs[i], h - t * h, sizes[i], paint);
        }
        postInvalidateOnAnimation();
    }
}
