/*
 * Draws a page indicator for MagicIndicator as a row of equal rounded bars at half opacity plus
 * one full-opacity bar marking the current page. computePositions rebuilds one rectangle per bar
 * on layout and whenever a size setter runs, and places the marker at the current page's bar. With
 * followTouch on, onPageScrolled slides the marker between neighbouring bars as the pager scrolls;
 * otherwise onPageSelected jumps it. While touchable, a tap that stays within the touch slop
 * reports the index of the nearest bar to the click listener.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * Doki自定义的页面指示器
 */
public class DokiLinePagerIndicator extends View implements IPagerNavigator {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One rectangle per bar, left to right; empty until circleCount is positive and layout has
     * run.
     */
    private List<RectF> positions = new ArrayList<RectF>();
    private float lineHeight;

    /**
     * Left edge of the full-opacity marker bar.
     */
    private float currentX;

    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private int circleColor;
    private int circleSpacing;
    private int circleCount;
    private int strokeWidth;
    private float downX;
    private float downY;
    private int touchSlop;

    private boolean followTouch = true;
    /**
     * False until setTouchable(true) or setCircleClickListener turns it on.
     */
    private boolean touchable;
    private CircleNavigator.OnCircleClickListener circleClickListener;

    public DokiLinePagerIndicator(Context context) {
        super(context);
        initConfig(context);
    }
    
    private void initConfig(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        circleSpacing = UIUtil.dip2px(context, 8);
        strokeWidth =  UIUtil.dip2px(context, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = val;
        } else if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            // Wrapped width: 3 bars of lineWidth 20 with spacing 16 give 3 * 20 + 2 * 16 = 92,
            // plus horizontal padding and twice the stroke width; lineWidth is truncated to an
            // int.
            result = circleCount * (int) lineWidth + (circleCount - 1) * circleSpacing + getPaddingLeft() + getPaddingRight();
            result += strokeWidth * 2;
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = val;
        } else if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            // Wrapped height: bar height plus twice the stroke width plus vertical padding.
            result = (int) lineHeight;
            result += strokeWidth * 2;
            result += getPaddingTop() + getPaddingBottom();
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        computePositions();
    }

    private void computePositions() {
        positions.clear();
                if (circleCount > 0) {

                    // Vertical center rounded to a whole pixel; drawIndicatorLine uses the same
                    // rounding so the marker lines up with the bars.
                    float y = (int) (getHeight() / 2f + 0.5f);

                    int left = 0;
                    // Bars start at x = 0 and step by the truncated width plus spacing: lineWidth
                    // 20.6 and spacing 8 put bar lefts at 0, 28, 56, each 20.6 wide.
                    int steps = ((int) (lineWidth)) + circleSpacing;
                    for (int i = 0; i < circleCount; i++) {
                        RectF position = new RectF();
                        position.left = left;
                        left += steps;
                        position.right = position.left + lineWidth;
                        position.top = y - lineHeight / 2f ;
                        position.bottom = y + lineHeight / 2f ;
                        positions.add(position);
                    }
                    // currentIndex is clamped to the last bar, since the count may shrink after a
                    // page is selected.
                    currentX = positions.get(Math.min(currentIndex, circleCount - 1)).left;
                }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // setColor also takes alpha from circleColor, so each draw pass sets its own alpha after
        // this.
        paint.setColor(circleColor);
        // Bars first, so the marker is painted over its own bar.
        drawCircles(canvas);
        drawIndicatorLine(canvas);
    }

    private void drawIndicatorLine(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        if (positions.size() > 0) {
            RectF indicator = new RectF();
            indicator.left = currentX;
            indicator.top = (int) (getHeight() / 2f + 0.5f) - lineHeight / 2f;
            indicator.bottom = (int) (getHeight() / 2f + 0.5f) + lineHeight / 2f;
            indicator.right = currentX + lineWidth;
            canvas.drawRoundRect(indicator, roundRadius, roundRadius, paint);
        }
    }

    private void drawCircles(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // 127 is about half opacity, overriding circleColor's own alpha for the background bars.
        paint.setAlpha(127);
        paint.setStrokeWidth(strokeWidth);
        int size = positions.size();
        for (int i = 0; i < size; i++) {
            RectF circleRect = positions.get(i);
            canvas.drawRoundRect(circleRect, roundRadius, roundRadius, paint);
        }
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    /**
     * Size setters rebuild positions and redraw but do not request a new measure, so a wrapped
     * view keeps its old size until it is measured again.
     */
    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        computePositions();
        invalidate();
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    /**
     * Null falls back to a linear interpolator, so onPageScrolled can always call it.
     */
    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        if (this.startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        computePositions();
        invalidate();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        computePositions();
        invalidate();
    }

    public int getCircleSpacing() {
        return circleSpacing;
    }

    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
        computePositions();
        invalidate();
    }

    public int getCircleCount() {
        return circleCount;
    }

    /**
     * Only stores the count; bars appear at the next layout or size setter.
     */
    public void setCount(int count) {
        this.circleCount = count;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }


    /**
     * Last page index passed to onPageSelected; computePositions uses it to place the marker.
     */
    private int currentIndex;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (followTouch) {
            if (positions.isEmpty()) {
                return;
            }
            // Both indexes are clamped to the last bar, so scrolling past the final page keeps the
            // marker still. With bars at 0, 28, 56, position 0 and offset 0.5 under the linear
            // interpolator give currentX = 14.
            position = Math.min(positions.size() - 1, position);
            int nextPosition = Math.min(positions.size() - 1, position + 1);
            RectF current = positions.get(position);
            RectF next = positions.get(nextPosition);
            float factorIn = startInterpolator.getInterpolation(positionOffset);
            currentX = current.left + (next.left - current.left) * factorIn;
            invalidate();
        }
        
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        if (!followTouch && currentIndex < positions.size()) {
            // This only jumps when not following the scroll. Otherwise the next layout places the
            // bar.
            currentX = positions.get(currentIndex).left;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Returning true claims the gesture so the matching ACTION_UP is delivered here; when
            // not touchable the gesture is left to the superclass.
            if (touchable) {
                downX = x;
                downY = y;
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
            // Counts as a tap only if the finger moved no more than the touch slop on each axis
            // since ACTION_DOWN.
            if (circleClickListener != null && Math.abs(x - downX) <= touchSlop && Math.abs(y - downY) <= touchSlop) {
                float max = Float.MAX_VALUE;
                int index = 0;
                // Picks the bar whose left edge is closest to x: with lefts 0, 28, 56 a tap at x =
                // 40 gives distances 40, 12, 16 and index 1. Ties keep the lower index.
                for (int i = 0; i < positions.size(); i++) {
                    float offset = Math.abs(positions.get(i).left - x);
                    if (offset < max) {
                        max = offset;
                        index = i;
                    }
                }
                circleClickListener.onClick(index);
            }
            break;
        }
        return super.onTouchEvent(event);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public void setCircleClickListener(CircleNavigator.OnCircleClickListener circleClickListener) {
        // Setting a listener, even null, also enables touch handling.
        if (!touchable) {
            touchable = true;
        }
        this.circleClickListener = circleClickListener;
    }

    public CircleNavigator.OnCircleClickListener getCircleClickListener() {
        return circleClickListener;
    }

    @Override
    public void onAttachToMagicIndicator() {

    }

    @Override
    public void onDetachFromMagicIndicator() {
        
    }
}
