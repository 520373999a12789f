/*
 * Draws a circular progress indicator: a filled disc, a full background ring, and a progress arc
 * that starts at the top and whose length follows a 0 to 100 percent. The constructor reads styled
 * attributes, then initGeometry derives the ring radius and initPaints builds the paints.
 * onMeasure fixes the size and centre, and onDraw recomputes the sweep on each draw, switching the
 * one stroke paint between the ring and arc colours.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * 圆环进度条
 */

public class RingPercentView extends View {

    private int strokeWidth;//进度条的宽度
    private int percent;//当前进度大小
    private int progressColor;//进度条的颜色
    private int bgLineColor;//进度条背景颜色
    private int bgColor;//环形背景的颜色
    private float radius;//圆环的半径

    private int viewWidth;//控件的宽度
    private int viewHeight;//控件的高度

    private Paint bgPaint;//圆环的paint
    private Paint progressPaint;//进度条的paint
    private float centerX;//圆心横坐标
    private float centerY;//圆心纵坐标
    private float innerRadius;//内圆的半径

    Path arcPath = new Path();//进度圆弧的path
    RectF arcBounds;//圆弧的外接矩形

    private int sweepAngle;//当前的角度
    private int startAngle = -90;//起始的角度

    public RingPercentView(Context context) {
        this(context, null);
    }

    public RingPercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingPercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView, defStyleAttr, 0);
        strokeWidth = ta.getDimensionPixelSize(7, 30);
        percent = ta.getInteger(9, 0);
        progressColor = ta.getColor(6, 0xffafb4db);
        bgLineColor = ta.getColor(1, 0xffff04db);
        bgColor = ta.getColor(0, 0xff6950a1);
        // The radius defaults to 100dp. While it is positive, onMeasure sizes the view to a square
        // twice the radius, whatever the parent offers.
        radius = ta.getDimensionPixelSize(8, DisplayUtils.dpToPx(100.0F));
        ta.recycle();

        initGeometry();/**初始化尺寸*/
    }

    /**
     * 初始化尺寸
     * */
    public void initGeometry() {
        arcBounds = new RectF();
        // The ring's centre line sits half a stroke inside the outer radius, with a floor of 10px.
        // Example: radius 300 and stroke 30 give 285.
        innerRadius = radius - strokeWidth / 2;
        innerRadius = Math.max(10, innerRadius);
        initPaints();
    }

    /**初始化画笔
     * */
    public void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Each percent is 3.6 degrees, so 25 gives a 90-degree sweep; the cast drops fractions.
        sweepAngle = (int) (percent * 3.6);
        bgPaint.setColor(bgColor);
        canvas.drawCircle(centerX, centerY, radius, bgPaint);

        // The shared stroke paint draws the full track in bgLineColor first and only then takes
        // progressColor for the arc, so this order must be kept.
        progressPaint.setColor(bgLineColor);
        canvas.drawCircle(centerX, centerY, innerRadius, progressPaint);

        progressPaint.setColor(progressColor);

        // Insetting the bounds by half a stroke keeps the stroke inside the view. Example: a 600px
        // square with stroke 30 gives bounds from 15 to 585, an arc radius of 285, which lines up
        // with the track when radius is 300.
        arcBounds.set(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);
        arcPath.reset();
        arcPath.addArc(arcBounds, startAngle, sweepAngle);
        canvas.drawPath(arcPath, progressPaint);
    }

    /**
     * 测量
     * */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A radius of zero or less falls back to the spec sizes, with radius set to half the
        // width; neither branch looks at the spec mode.
        if (radius > 0) {
            viewWidth = (int) (radius * 2);
            viewHeight = (int) (radius * 2);
            centerX = radius;
            centerY = radius;
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            radius = width / 2;

            centerX = width / 2;
            centerY = height / 2;

            viewWidth = width;
            viewHeight = height;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * The color setters store the value only; onDraw applies it to the paints on the next redraw.
     */
    public void setBgColor(int color) {
        bgColor = color;
    }

    public void setBgLineColor(int color) {
        bgLineColor = color;
    }

    public void setLineColor(int color) {
        progressColor = color;
    }

    /**
     * Out-of-range values are clamped to 0..100, and the view redraws at once, unlike with the
     * colour setters.
     */
    public void setPercent(int per) {
        if (per > 100) {
            per = 100;
        } else if (per < 0) {
            per = 0;
        }
        percent = per;
        invalidate();
    }
}
