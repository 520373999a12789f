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
 * the view is on screen, and each like shown (addLike) rises as a larger circle in its type's colour.
 */
public class BubbleAnimView extends View {

    private static final int BUBBLES = 6;
    private static final long CYCLE_MS = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] offsets = new float[BUBBLES];
    private final float[] xs = new float[BUBBLES];
    private final float[] sizes = new float[BUBBLES];
    private long startTime;
    /** Likes rising now: type and start time of each. */
    private final java.util.List<long[]> likes = new java.util.ArrayList<>();
    /** One colour a like type (0-15, SocketMessageData.MessageCodeConverter); the special like (10001) is gold. */
    private static final int[] LIKE_COLORS = {0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF5E35B1, 0xFF3949AB,
            0xFF1E88E5, 0xFF039BE5, 0xFF00ACC1, 0xFF00897B, 0xFF43A047, 0xFF7CB342, 0xFFC0CA33, 0xFFFDD835,
            0xFFFB8C00, 0xFFF4511E, 0xFF6D4C41};
    private static final int SPECIAL_LIKE_COLOR = 0xFFFFC107;

    public BubbleAnimView(Context context) {
        this(context, null);
    }

    public BubbleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed seed, so every instance gets the same bubble positions and sizes.
        Random random = new Random(7);
        for (int i = 0; i < BUBBLES; i++) {
            // Spreads the six bubbles evenly over one cycle so they never rise together.
            offsets[i] = i / (float) BUBBLES;
            // Keeps bubbles within the middle 60% of the width, from 0.2 to 0.8.
            xs[i] = 0.2f + random.nextFloat() * 0.6f;
            sizes[i] = DisplayUtils.dpToPx(3 + random.nextInt(4));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cycle restarts each time the view is attached.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A hidden view draws nothing and schedules no further frame.
        if (getVisibility() != VISIBLE) {
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        float w = getWidth();
        float h = getHeight();
        for (int i = 0; i < BUBBLES; i++) {
            // Phase in [0,1). At 600 ms elapsed, bubble 1 is at 600/2400 + 1/6, about 0.42 of its
            // rise.
            float t = ((elapsed % CYCLE_MS) / (float) CYCLE_MS + offsets[i]) % 1f;
            paint.setColor(0xFFFFFFFF);
            paint.setAlpha((int) (200 * (1f - t)));
            // t 0 is the bottom edge and t 1 the top; alpha falls from 200 to 0 on the way.
            canvas.drawCircle(w * xs[i], h - t * h, sizes[i], paint);
        }
        long now = System.currentTimeMillis();
        for (java.util.Iterator<long[]> it = likes.iterator(); it.hasNext(); ) {
            long[] like = it.next();
            float t = (now - like[1]) / (float) CYCLE_MS;
            // A like lives for one CYCLE_MS and is then dropped.
            if (t >= 1f) {
                it.remove();
                continue;
            }
            // Any type outside the 0-15 table, the special like among them, is drawn in
            // SPECIAL_LIKE_COLOR.
            paint.setColor(like[0] >= 0 && like[0] < LIKE_COLORS.length ? LIKE_COLORS[(int) like[0]] : SPECIAL_LIKE_COLOR);
            paint.setAlpha((int) (255 * (1f - t)));
            canvas.drawCircle(w / 2f, h - t * h, DisplayUtils.dpToPx(8), paint);
        }
        // Requests the next frame, so the view keeps animating while visible.
        postInvalidateOnAnimation();
    }

    /** Shows a like of the given type rising from the button. */
    public void addLike(int type) {
        // Call on the main thread, as invalidate() requires. Stores the type and start time.
        likes.add(new long[]{type, System.currentTimeMillis()});
        invalidate();
    }
}
