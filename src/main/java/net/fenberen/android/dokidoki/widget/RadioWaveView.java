/*
 * Draws two filled circles centred in the view: one that grows and shrinks without end while the
 * view is attached, and a second one drawn on top that swells when startRipple is called. The
 * constructor reads colours, radii and durations before init builds both animators and paints.
 * onMeasure supplies the fallback radii and the centre, and each animator update only writes a
 * radius field that onDraw reads.
 */
package net.fenberen.android.dokidoki.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import net.fenberen.android.dokidoki.R;

public class RadioWaveView extends View {
    private int fillColor;
    private int ringColor;
    private Paint fillPaint;
    private Paint ringPaint;

    private int maxRadius;
    private int minRadius;
    private int expandRadius;
    private int expandDuration;
    private ValueAnimator expandAnimator;

    private int baseRadius;
    private int rippleMaxRadius; // 波纹的最大半径
    private int rippleRadius;
    private int rippleRange; // 波纹的可变半径范围, 由rippleMaxRadius-baseRadius按比例得到
    private int rippleDuration;
    private ValueAnimator rippleAnimator;

    private int centerX, centerY;

    public RadioWaveView(Context context) {
        // Delegates to the attribute constructor so defaults are read and init() runs.
        this(context, null);
    }

    public RadioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioWaveView);
        fillColor = a.getColor(4, Color.parseColor("#77ffffff"));
        ringColor = a.getColor(0, Color.parseColor("#99ffffff"));
        // -1 means unset; onMeasure replaces radii still at -1 with half and a quarter of the
        // measured width.
        // rippleMaxRadius and baseRadius have no such fallback.
        maxRadius = a.getDimensionPixelSize(6, -1);
        minRadius = a.getDimensionPixelSize(7, -1);
        rippleMaxRadius = a.getDimensionPixelSize(2, -1);
        baseRadius = a.getDimensionPixelSize(3, -1);
        expandDuration = a.getInteger(5, 2000);
        rippleDuration = a.getInteger(1, 2000);
        a.recycle();
        // init has to follow the reads above, because the animators take their durations from
        // these fields.
        init();
    }

    private void init() {
        expandAnimator = ValueAnimator.ofFloat(0, 1);
        expandAnimator.setDuration(expandDuration);
        // Infinite repeats in REVERSE mode run the fraction from 0 to 1 and back. Example: a
        // 200px-wide view with the fallback radii has minRadius 50 and maxRadius 100, so
        // expandRadius moves from 0 to 50 and the drawn radius from 50 to 100.
        expandAnimator.setRepeatCount(ValueAnimator.INFINITE);
        expandAnimator.setRepeatMode(ValueAnimator.REVERSE);
        expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                expandRadius = (int) ((maxRadius - minRadius) * (float) animation.getAnimatedValue());
                invalidate();
            }
        });

        rippleAnimator = ValueAnimator.ofFloat(0, 1, 0); // 幅值0->1->0
        rippleAnimator.setDuration(rippleDuration);
        // With one repeat, the 0-1-0 swell plays twice for each startRipple call.
        rippleAnimator.setRepeatCount(1);
        rippleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                // No invalidate here, so the ripple is repainted by the expand animator's
                // invalidate while that animator runs.
                rippleRadius = (int) (rippleRange * (float) animation.getAnimatedValue());
            }
        });

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setColor(ringColor);
        ringPaint.setAntiAlias(true);
        // Both paints fill, and the ripple is drawn second, so it covers the expanding circle
        // wherever it is larger.
        ringPaint.setStyle(Paint.Style.FILL);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animation starts on attach, and both animators are cancelled on detach.
        expandAnimator.start();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        expandAnimator.cancel();
        rippleAnimator.cancel();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The radii fall back to half and a quarter of the width, so the circle stays inside the
        // view and still breathes.
        if (maxRadius == -1) {
            // The fallback applies only on the first measure, because the field keeps the computed
            // value; later size changes keep these radii while the centre is recomputed each time.
            maxRadius = getMeasuredWidth() / 2;
        }
        if (minRadius == -1) {
            minRadius = getMeasuredWidth() / 4;
        }
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawExpandingCircle(canvas);
        drawRipple(canvas);
    }

    private void drawExpandingCircle(Canvas canvas) {
        canvas.drawCircle(
                centerX,
                centerY,
                minRadius + expandRadius,
                fillPaint
        );
    }

    private void drawRipple(Canvas canvas) {
        canvas.drawCircle(
                centerX,
                centerY,
                baseRadius + rippleRadius,
                ringPaint);
    }

    /**
     * 渐变的外圈
     */
    public void startRipple(float pinchValue) {
        // A call while a ripple is running is ignored, so the range cannot change mid-swell.
        if (rippleAnimator.isRunning()) {
            return;
        }
        // Values above 1 are capped; smaller ones, negatives included, are used as given. Example:
        // rippleMaxRadius 60, baseRadius 40 and pinchValue 0.5 give rippleRange 10, so the circle
        // grows from 40 to 50 and back.
        pinchValue = pinchValue > 1 ? 1 : pinchValue;
        rippleRange = (int) ((rippleMaxRadius - baseRadius) * pinchValue);
        rippleAnimator.cancel();
        rippleAnimator.start();
    }
}
