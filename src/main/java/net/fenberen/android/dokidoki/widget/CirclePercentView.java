/*
 * Draws a circular progress gauge: a filled disc, a full background ring, a foreground arc that
 * starts at the top and sweeps clockwise in proportion to currentPercent, and a label centered in
 * the disc. The constructor reads styled attributes, then initView derives the ring radius and
 * builds the paints that onDraw reuses. updatePercent clamps the value to 0..100 and either
 * applies it at once or starts a background thread that counts the label up from 0. The label
 * shows centerText when that is non-empty, otherwise displayPercent.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class CirclePercentView extends View {

    private int viewWidth;
    private int viewHeight;
    private float centerX;
    private float centerY;
    private float radius;
    private float ringRadius;

    private Paint bgPaint;
    private Paint textPaint;
    private Paint linePaint;

    // 現在の百分比
    private int currentPercent;

    // 目標変化後の百分比
    private int targetPercent;

    /**
     * Value shown in the label; -1 means not set yet, and onDraw then replaces it with
     * targetPercent.
     */
    private int displayPercent = -1;

    private int textSize;
    private String centerText;

    /**
     * Canvas angles run clockwise from three o'clock, so -90 puts the arc's start at twelve
     * o'clock.
     */
    private int startAngle;
    private int sweepAngle;

    Path arcPath;
    private int textColor;

    private int bgColor;

    private int lineColor;

    private int bgLineColor;

    private int strokeWidth;

    RectF arcRect;

    private boolean showPercentSign;

    /**
     * Added to centerY so the text is vertically centered: with ascent -40 and descent 10 it is
     * -(10 - 40) / 2 = 15.
     */
    private float textBaselineOffset;
    private boolean textBold;
    Paint.FontMetrics fontMetrics;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPath = new Path();
        centerText = "";
        startAngle = -90;
        showPercentSign = true;
        textBold = false;
        // In the layout editor the constructor stops here, so no attributes are read and initView
        // is not called.
        if (isInEditMode())
            return;
        // Attributes are read by index into the CirclePercentView styleable; each getter's second
        // argument is the default used when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView, defStyleAttr, 0);
        strokeWidth = typedArray.getDimensionPixelSize(7, 30);
        currentPercent = typedArray.getInteger(9, 0);
        targetPercent = currentPercent;
        lineColor = typedArray.getColor(6, 0xFFAFB4DB);
        bgLineColor = typedArray.getColor(1, 0xFFFF04DB);
        bgColor = typedArray.getColor(0, 0xFF6950A1);
        textColor = typedArray.getColor(3, 0xFF6950A1);
        textSize = typedArray.getDimensionPixelSize(4, DisplayUtils.dpToPx(20.f));
        radius = typedArray.getDimensionPixelSize(8, DisplayUtils.dpToPx(100.0f));
        showPercentSign = typedArray.getBoolean(5, true);
        textBold = typedArray.getBoolean(2, false);
        typedArray.recycle();

        initView();// initialize

    }

    public void initView() {
        arcRect = new RectF();
        // strokeWidth / 2 is integer division, so a stroke of 31 with radius 100 gives 100 - 15 =
        // 85, the centerline of the ring stroke; the floor keeps it at least 10 when the stroke is
        // wider than the disc.
        ringRadius = radius - strokeWidth / 2;
        ringRadius = Math.max(10.f, ringRadius);
        initPaints();
    }

    public void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);// 設定畫筆為抗鋸齒
        bgPaint.setColor(bgColor);// 設定畫筆顏色

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(textBold);
        fontMetrics = textPaint.getFontMetrics();
        textBaselineOffset = -(fontMetrics.descent + fontMetrics.ascent) / 2;
    }

    /**
     * テキストサイズを設定する（単位sp）
     *
     * @param size
     */
    public void setTextSize(int size) {
        // The size is converted from sp, and the baseline offset is recomputed because it depends
        // on the new font metrics; nothing is invalidated, so the change shows on the next redraw.
        textPaint.setTextSize(CommonUtils.spToPx(size));
        fontMetrics = textPaint.getFontMetrics();
        textBaselineOffset = -(fontMetrics.descent + fontMetrics.ascent) / 2;
    }

    /**
     * 百分比を設定する（アニメーションなし）
     *
     * @param percent
     */
    public void setPercent(int percent) {
        updatePercent(percent, false);
    }

    /**
     * Changes only the label number, not the arc, and does not trigger a redraw.
     */
    public void setShowPercent(int percent) {
        displayPercent = percent;
    }

    public int getShowPercent() {
        return displayPercent;
    }

    public void updatePercent(int percent, boolean withAnimation) {
        // Clamps the input, so 150 becomes 100 and -5 becomes 0.
        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        }
        // Without animation the drawn arc value and the target change together.
        if (!withAnimation) {
            targetPercent = percent;
            currentPercent = percent;
            invalidate();
        } else {
            setPercentWithAnimation(percent);
        }
        // This runs right after the counter thread starts, so the thread's later writes overwrite
        // the shown value. The count ends at percent.
        displayPercent = percent;
    }

    /**
     * Sets the target, then starts a ThreadPlus that sleeps 10 ms before each write of the next
     * count into displayPercent; for 40 that is 41 steps over about 410 ms. The loop bound is
     * re-read on each pass, so a later call that changes targetPercent also moves where a running
     * count stops. Each call starts its own thread, and currentPercent is left unchanged.
     */
    private void setPercentWithAnimation(int percent) {
        targetPercent = percent;

        (new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i <= targetPercent; i++) {
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    displayPercent = i;

                    // postInvalidate is used because this runs off the UI thread.
                    postInvalidate();
                }
            }
        }, "circle-percent-view", true)).start();
    }

    /**
     * テキストを設定
     *
     * @param text
     */
    public void setText(String text) {
        // Does not redraw; a null or empty text makes onDraw fall back to the percent label.
        this.centerText = text;
    }

    /**
     * The color setters only store values; onDraw applies all three colors to the paints on every
     * draw, so they take effect at the next redraw.
     */
    public void setBgLineColor(int bgLineColor) {
        this.bgLineColor = bgLineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive radius fixes the size as a square of side 2 * radius, ignoring the parent's
        // measure specs; otherwise the radius is taken from half the offered width.
        if (radius > 0) {
            viewWidth = (int) (radius * 2);
            viewHeight = (int) (radius * 2);
            centerX = radius;
            centerY = radius;
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec); // 获取宽
            int height = MeasureSpec.getSize(heightMeasureSpec); // 获取高

            radius = width / 2;
            centerX = width / 2;
            centerY = height / 2;
            viewWidth = width;
            viewHeight = height;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 百分比対 角度
        sweepAngle = (int) (currentPercent * 3.6);

        // ビューの円
        bgPaint.setColor(bgColor);
        canvas.drawCircle(centerX, centerY, radius, bgPaint);

        linePaint.setColor(bgLineColor);
        canvas.drawCircle(centerX, centerY, ringRadius, linePaint);

        linePaint.setColor(lineColor);

        // Insetting by half the stroke keeps the stroke inside the view; when the view is 2 *
        // radius wide the arc's radius is radius - strokeWidth / 2, the value ringRadius starts
        // from.
        arcRect.set(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);

        arcPath.reset();
        arcPath.addArc(arcRect, startAngle, sweepAngle);
        canvas.drawPath(arcPath, linePaint);

        if (displayPercent == -1) {
            displayPercent = targetPercent;
        }

        String showText = centerText;
        if (TextUtils.isEmpty(centerText)) {
            showText = showPercentSign ? displayPercent + "%" : displayPercent + "";
        }
        float textWidth = textPaint.measureText(showText);
        // x centers the measured text width on centerX; y is the baseline shifted by the offset
        // from the font metrics.
        canvas.drawText(showText, centerX - textWidth / 2.0f, centerY + textBaselineOffset, textPaint);
    }
}
