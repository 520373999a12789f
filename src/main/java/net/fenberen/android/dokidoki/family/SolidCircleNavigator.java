/*
 * Draws a MagicIndicator page navigator: a horizontal row of filled dots, one per page, with an
 * indicator dot that slides between them. onLayout turns circleCount, radius, spacing and padding
 * into dot centres in circlePoints. Page callbacks move currentX along those centres,
 * interpolating during scrolls when followTouch is on and jumping on selection when it is off.
 * onDraw paints the plain dots and then the indicator at currentX. When touchable, a tap within
 * the touch slop selects the nearest dot and reports its index.
 */
package net.fenberen.android.dokidoki.family;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class SolidCircleNavigator extends View implements IPagerNavigator {
    private int touchSlop;
    private Paint paint;
    /**
     * Dot centres rebuilt by calculateCirclePoints; empty until the first layout or when there are
     * no dots.
     */
    private List<PointF> circlePoints = new ArrayList<>();
    private Interpolator startInterpolator;

    /* 填充色 */
    private int circleColor;
    /* 圆之间的间距 */
    private int circleSpacing;
    /* 描边宽度 */
    private int strokeWidth;
    /* 半径 */
    private int radius;

    /**
     * True moves the indicator during page scrolls; false moves it only when a page is selected.
     */
    private boolean followTouch = true;
    private float downX;
    private float downY;
    private int currentIndex;
    private float currentX;
    /*点击事件*/
    private OnCircleClickListener circleClickListener;
    /*是否可以点击*/
    private boolean touchable;
    private int circleCount;
    /*选中颜色*/
    private int selectedColor;
    /*指示点边框颜色*/
    private int borderColor;
    /*普通圆点边框颜色*/
    private int selectedBorderColor;

    /*指示点的边框宽度*/
    private int circleBorderWidth;


    public SolidCircleNavigator(Context context) {
        super(context);
        startInterpolator = new LinearInterpolator();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initialize(context);
    }

    private void initialize(Context context){
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        radius = UIUtil.dip2px(context, 3.0);
        circleSpacing = UIUtil.dip2px(context, 8.0);
        strokeWidth = UIUtil.dip2px(context, 1.0);
    }

    private int measureWidth(int measureSpec) {
        int width;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            width = val;
        } else if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            // wrap_content
            width = radius * 2 * circleCount + circleSpacing * (circleCount - 1) + getPaddingLeft() + getPaddingRight();
            // Adds the stroke on both sides. With the defaults at density 1 (radius 3, spacing 8,
            // stroke 1), four dots and no padding give 3*2*4 + 8*3 = 48, then 50 px.
            width += strokeWidth * 2;
        } else {
            width = 0;
        }
        return width;
    }

    private int measureHeight(int measureSpec) {
        int height;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        // Exact specs are used as given; otherwise the height is one diameter plus a stroke on
        // each side and vertical padding, 3*2 + 1*2 = 8 px with the defaults.
        if (mode == MeasureSpec.EXACTLY) {
            height = val;
        } else if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            // wrap_content
            height = radius * 2 + strokeWidth * 2 + getPaddingTop() + getPaddingBottom();
        } else {
            height = 0;
        }
        return height;
    }

    private void calculateCirclePoints() {
        circlePoints.clear();
        if (circleCount <= 0) {
            return;
        }
        int centerY = (int) (getHeight() / 2.0f + 0.5f);
        int yStep = radius * 2 + circleSpacing;
        // Dots sit on the rounded vertical centre, and startY holds each centre's x, stepping one
        // diameter plus the spacing. With the defaults the first centre is 3 + 1 = 4 and the step
        // 14, giving 4, 18, 32, 46 for four dots.
        int startY = radius + (int) (strokeWidth / 2.0f + 0.5f) + getPaddingLeft();
        for (int i = 0; i < circleCount; i++) {
            PointF point = new PointF(startY, centerY);
            circlePoints.add(point);
            startY += yStep;
        }
        // Puts the indicator on the current page's dot each time the centres are rebuilt.
        currentX = circlePoints.get(currentIndex).x;
    }

    public int getCircleBorderWidth() {
        return circleBorderWidth;
    }

    public OnCircleClickListener getCircleClickListener() {
        return circleClickListener;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleCount() {
        return circleCount;
    }

    public int getCircleSpacing() {
        return circleSpacing;
    }

    public int getRadius() {
        return radius;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Plain dots are drawn first, so the indicator is painted over the dot it covers.
        drawCircles(canvas);
        drawIndicator(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every layout pass recomputes the dot centres, picking up changes to height, padding and
        // count.
        calculateCirclePoints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With follow touch off, scroll progress is ignored and only onPageSelected moves the
        // indicator.
        if (followTouch) {
            if (circlePoints.isEmpty()) {
                return;
            }
            // Both indexes are clamped to the last dot, so on the last page the indicator stays
            // put. Example: position 1, offset 0.5 and centres 18 and 32 with a linear
            // interpolator give 18 + 14 * 0.5 = 25.
            position = Math.min(circlePoints.size() - 1, position);
            int nextPosition = Math.min(circlePoints.size() - 1, position + 1);
            PointF current = circlePoints.get(position);
            PointF next = circlePoints.get(nextPosition);
            currentX = current.x + (next.x - current.x) * startInterpolator.getInterpolation(positionOffset);
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // The index is stored in both modes, so later rebuilds of the centres place the indicator
        // on this page.
        currentIndex = position;
        if (!followTouch) {
            currentX = circlePoints.get(currentIndex).x;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is recorded and the event consumed only when touchable.
                if (touchable) {
                    downX = x;
                    downY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an up event within touchSlop of the down point on both axes. The
                // nearest dot is chosen by horizontal distance alone, and earlier dots win ties.
                // Example: x 24 against centres 4, 18, 32 gives distances 20, 6, 8, so index 1.
                if (circleClickListener != null && Math.abs(x - downX) <= touchSlop && Math.abs(y - downY) <= touchSlop) {
                    int index = 0;
                    float minDistance = Float.MAX_VALUE;
                    for (int i = 0, j = circlePoints.size(); i < j; i++) {
                        PointF point = circlePoints.get(i);
                        float d = Math.abs(point.x - x);
                        if (d < minDistance) {
                            minDistance = d;
                            index = i;
                        }
                    }
                    circleClickListener.onCircleClick(index);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Sets the plain dot colour instead of the view background; super is not called.
        circleColor = backgroundColor;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener circleClickListener) {
        // Setting a listener turns touch handling on; a later setTouchable(false) turns it off
        // again.
        if (!touchable) {
            touchable = true;
        }
        this.circleClickListener = circleClickListener;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setCircleCount(int count) {
        circleCount = count;
        // Keeps the current index inside the new count, using 0 when the count is zero or less;
        // the centres are rebuilt on the next layout.
        if (currentIndex >= count) {
            currentIndex = Math.max(0, count - 1);
        }
    }

    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
        // The centres are recomputed at once because the spacing shifts every dot's x.
        calculateCirclePoints();
        invalidate();
    }

    public void setColors(int borderColor , int selectedBorderColor){
        this.borderColor = borderColor;
        this.selectedBorderColor = selectedBorderColor;
        invalidate();
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public void setForegroundColor(int foregroundColor) {
        selectedColor = foregroundColor;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        calculateCirclePoints();
        invalidate();
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        // A null interpolator is replaced with a linear one, so onPageScrolled can always call it.
        if (this.startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    /**
     * The stroke only affects the measured size and the first dot's offset; drawing does not use
     * it.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setCircleBorderWidth(int circleBorderWidth) {
        this.circleBorderWidth = circleBorderWidth;
        invalidate();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    private void drawIndicator(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selectedColor);
        if (circlePoints.size() > 0){
            /*圆颜色填充*/
            if(circleBorderWidth > 0){
                // The border width is clamped to the radius and the field itself is overwritten,
                // so the inner radius never goes below zero; for example, border 5 with radius 3
                // becomes 3, leaving no inner fill.
                if (circleBorderWidth > radius)
                    circleBorderWidth = radius;

                /*边框颜色绘制*/
                paint.setColor(borderColor);
                // A border is drawn as a full circle in borderColor, then a smaller circle in
                // selectedColor on top, leaving a ring circleBorderWidth wide.
                canvas.drawCircle(currentX, (int) (getHeight() / 2.0f + 0.5f), radius, paint);
                /*内容填充颜色*/
                paint.setColor(selectedColor);
                canvas.drawCircle(currentX, (int) (getHeight() / 2.0f + 0.5f), radius - circleBorderWidth, paint);
            }else {
                paint.setColor(selectedColor);
                canvas.drawCircle(currentX, (int) (getHeight() / 2.0f + 0.5f), radius, paint);
            }
        }
    }

    private void drawCircles(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0, j = circlePoints.size(); i < j; i++) {
            PointF pointF = circlePoints.get(i);
            if (circleBorderWidth > 0) {
                if (circleBorderWidth > radius)
                    circleBorderWidth = radius;

                // Plain dots use the same ring drawing, with selectedBorderColor for the ring and
                // circleColor inside.
                paint.setColor(selectedBorderColor);
                canvas.drawCircle(pointF.x, pointF.y, radius, paint);
                paint.setColor(circleColor);
                canvas.drawCircle(pointF.x, pointF.y, radius - circleBorderWidth, paint);
            } else {
                paint.setColor(circleColor);
                canvas.drawCircle(pointF.x, pointF.y, radius, paint);
            }
        }
    }

    /**
     * Receives the index of the tapped dot, counted from 0 at the left.
     */
    public static interface OnCircleClickListener {
        void onCircleClick(int i);
    }

}
