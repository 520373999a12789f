/*
 * A circular button view. It draws a ring-shaped background with a progress arc over it and, for a
 * positive minProgress, a short marker at that value. init reads the attributes and then builds
 * the paints from them; the arc drawable is created from the view's height on first draw. Touch
 * handling shares the pressed and longPressTriggered flags with LongPressRunnable, posted 500 ms
 * after a down. If the finger is still down when it runs, the press becomes a long press whose end
 * is reported on release or cancel instead of a click.
 */
package net.fenberen.android.dokidoki.widget.progressbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.fenberen.android.dokidoki.R;

public class ProgressButton extends View {
    // Default Fields.
    int outerColor;
    int innerColor;
    int arcColor;
    int strokeWidth = 18;
    int minProgressIndicatorColor;
    int maxProgress = 100;
    int minProgress;
    int progress;

    // Just for draw
    Paint outerPaint;
    Paint innerPaint;
    Paint progressPaint;
    Path progressPath;

    // Arc
    private ProgressArcDrawable arcDrawable;

    boolean pressed = false;
    boolean longPressTriggered = false;
    private OnLongPressListener longPressListener;
    private final Runnable longPressRunnable = new LongPressRunnable();

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ProgressButton(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * A subclass can override this to supply the TypedArray; readAttributes returns early if it
     * yields null.
     */
    protected TypedArray obtainAttributes(Context context, AttributeSet set, int[] attrs) {
        return context.obtainStyledAttributes(set, attrs, 0, 0);
    }

    /**
     * Styleable indexes are positional. When the TypedArray exists, a missing stroke width becomes
     * 0, replacing the initializer of 18, and the progress range falls back to 0..100. The
     * try/finally recycles the array even if reading a value throws.
     */
    protected void readAttributes(Context context, AttributeSet attrs) {
        // Read attributes.
        TypedArray ta = obtainAttributes(context, attrs, R.styleable.ProgressButton);
        if (ta == null) {
            return;
        }

        try {
            arcColor = ta.getColor(5, 0);
            outerColor = ta.getColor(6, 0);
            innerColor = ta.getColor(0, 0);
            minProgressIndicatorColor = ta.getColor(3, 0);
            strokeWidth = ta.getDimensionPixelSize(7, 0);
            progress = ta.getInteger(4, 0);
            maxProgress = ta.getInteger(1, 100);
            minProgress = ta.getInteger(2, 0);
        } finally {
            ta.recycle();
        }
    }

    protected void init(Context context, AttributeSet attrs) {
        // Read attributes.
        readAttributes(context, attrs);
        // Initialize the paints we need.
        initPaints();
    }

    /**
     * Initialize the paints, with anti-alias turned on.
     */
    private void initPaints() {
        // Each paint is built only if absent, so calling this again keeps the existing colors. The
        // colors come from the fields, which is why readAttributes must run first.
        if (outerPaint == null) {
            outerPaint = new Paint();
            outerPaint.setStyle(Paint.Style.FILL);
            outerPaint.setAntiAlias(true);
            outerPaint.setColor(outerColor);
        }

        if (innerPaint == null) {
            innerPaint = new Paint();
            innerPaint.setStyle(Paint.Style.FILL);
            innerPaint.setAntiAlias(true);
            innerPaint.setColor(innerColor);
        }

        if (progressPaint == null) {
            progressPaint = new Paint();
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(strokeWidth);
            progressPaint.setColor(minProgressIndicatorColor);
            progressPaint.setAntiAlias(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArc(canvas);
        // The marker is drawn after the arc so it sits on top of it.
        if (minProgress > 0) {
            drawProgress(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // The previous press's runnable is removed first, so it cannot fire during this one.
                removeCallbacks(longPressRunnable);
                postDelayed(longPressRunnable, 500);
                break;

            // A release after a triggered long press ends the long press instead of clicking. Both
            // flags are cleared either way so the next gesture starts fresh.
            case MotionEvent.ACTION_UP:
                if (longPressTriggered) {
                    if (longPressListener != null) {
                        longPressListener.onLongPressEnd();
                    }
                } else {
                    performClick();
                }
                pressed = false;
                longPressTriggered = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends a long press that has started, as a release does.
                if (longPressTriggered && longPressListener != null) {
                    longPressListener.onLongPressEnd();
                }
                pressed = false;
                longPressTriggered = false;
                break;
        }
        // Every event is consumed so that the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * An unchanged value is ignored. The path rebuild is posted rather than run at once, so it
     * reads getHeight() on a later main-thread pass.
     */
    public void setMinProgress(int progress) {
        if (this.minProgress == progress) {
            return;
        }
        this.minProgress = progress;
        post(new Runnable() {
            @Override
            public void run() {
                updateProgressPath();
                invalidate();
            }
        });
    }

    /**
     * Relies on initPaints having created progressPaint, which every constructor does.
     */
    public void setMinProgressIndicatorColor(int color) {
        minProgressIndicatorColor = color;
        progressPaint.setColor(minProgressIndicatorColor);
        invalidate();
    }

    public void setOnLongPressedLisenter(OnLongPressListener listener) {
        longPressListener = listener;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public interface OnLongPressListener {
        void onLongPressEnd();

        void onLongPressStart();
    }

    /**
     * If pressed is false when this runs, the finger was lifted or the gesture cancelled within
     * 500 ms, and nothing happens.
     */
    class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            if (pressed) {
                longPressTriggered = true;
                if (longPressListener != null) {
                    longPressListener.onLongPressStart();
                }
            }
        }
    }

    /**
     * The outer radius is half the width. The inner circle is strokeWidth smaller, leaving a ring
     * of that thickness: width 200 and stroke 18 give radii 100 and 82.
     */
    private void drawBackground(Canvas canvas) {
        int x = getWidth() / 2;
        int y = getHeight() / 2;

        // Outer background
        int radius = getWidth() / 2;
        canvas.drawCircle(x, y, radius, outerPaint);

        // Inner background
        canvas.drawCircle(x, y, radius - strokeWidth, innerPaint);
    }

    private void drawArc(Canvas canvas) {
        drawBackground(canvas);

        // Created once from the height at first draw, so later size changes do not resize it.
        // Bounds of 0,0 mean no offset when drawing.
        if (arcDrawable == null) {
            int size = getHeight();
            arcDrawable = new ProgressArcDrawable(size, strokeWidth, arcColor);
            arcDrawable.setBounds(0, 0, 0, 0);
        }

        // Progress maps linearly to degrees: maxProgress 100 and progress 25 give 360/100*25 = 90,
        // a quarter turn.
        float sweepAngle = 360F / maxProgress * progress;
        arcDrawable.setSweepAngle(sweepAngle);
        arcDrawable.draw(canvas);
    }

    private void updateProgressPath() {
        progressPath = new Path();
        int padding = strokeWidth / 2;
        RectF arcBounds = new RectF(padding, padding, getHeight() - padding, getHeight() - padding);

        // Uses the same mapping as the arc, shifted by -90 so that 0 is at the top, and draws a
        // fixed 3-degree marker. For example, minProgress 50 of 100 gives 180-90 = 90 degrees, the
        // bottom of the circle.
        float angle = (float) 360 / maxProgress * minProgress - 90;
        progressPath.addArc(arcBounds, angle, 3);
        progressPath.offset(0, 0);
    }

    private void drawProgress(Canvas canvas) {
        // Built on demand if the update posted by setMinProgress has not run yet.
        if (progressPath == null) {
            updateProgressPath();
        }
        canvas.drawPath(progressPath, progressPaint);
    }
}
