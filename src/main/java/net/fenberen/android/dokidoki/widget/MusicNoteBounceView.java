/*
 * Draws a self-animating equalizer badge: a rounded accent-colored rectangle with four thin white
 * bars whose heights follow a triangle wave. Each onDraw advances progress by progressStep,
 * recomputes the bar tops through barHeightFor, draws, and posts a runnable that calls invalidate
 * 30 ms later. That posted invalidate triggers the next onDraw, so the animation keeps itself
 * going once the view is first drawn. Bars 1 and 3 share one phase, and bars 2 and 4 run
 * phaseOffset units ahead. onMeasure fixes the size at barWidth by barHeight.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Visual bounce effect view
 */
public class MusicNoteBounceView extends View {

    // 4 bars
    public float bar1Left, bar1Top, bar1Right;
    /**
     * Bars 2 to 4 keep their own bottom field, while bar 1 uses baseline directly in onDraw.
     */
    public float bar2Left, bar2Top, bar2Right, bar2Bottom;
    public float bar3Left, bar3Top, bar3Right, bar3Bottom;
    public float bar4Left, bar4Top, bar4Right, bar4Bottom;
    RectF bar1Rect = new RectF();
    RectF bar2Rect = new RectF();
    RectF bar3Rect = new RectF();
    RectF bar4Rect = new RectF();

    // Base line
    public float baseline;

    // Ratio of the maximum bar height to the view height
    float heightRatio = 0.4f;

    // UI size and color
    public int barHeight = DisplayUtils.dpToPx(27f);
    public int barWidth = DisplayUtils.dpToPx(55f);
    /**
     * Worked example: if barHeight is 54 px, the tallest bar is (int) 21.6 = 21 px. These
     * initializers run once in declaration order, so changing barHeight afterwards does not update
     * the fields derived from it.
     */
    public int maxBarHeight = (int) (barHeight * heightRatio);
    /**
     * Also used as each bar's width in initLayout, and barGap copies it, so bars and the spaces
     * between them are equally wide.
     */
    public int edgeGap = DisplayUtils.dpToPx(2f);
    public int barGap = edgeGap;
    /**
     * Half the height, so the background's short ends are fully rounded.
     */
    public int cornerRadius = barHeight / 2;
    /**
     * Captured at construction and never recomputed, so later changes to barWidth or barHeight do
     * not resize the background.
     */
    RectF bounds = new RectF(0, 0, barWidth, barHeight);
    int barColor = Color.WHITE;
    int accentColor = Color.parseColor("#f0387d");

    // Paints for the bars and the background
    Paint barPaint = new Paint();
    Paint backgroundPaint = new Paint();

    // Redraw the view
    Handler handler;
    Runnable frameTicker;

    // Draw parameters
    public int progress;
    public int maxProgress = 100;
    /**
     * 50 is a quarter of barHeightFor's 200-unit period. When bars 1 and 3 are at full height,
     * bars 2 and 4 are at half height.
     */
    public int phaseOffset = maxProgress / 2;
    /**
     * At 7 units per frame, one 200-unit rise-and-fall cycle takes about 29 frames.
     */
    public int progressStep = 7;


    public MusicNoteBounceView(Context context) {
        super(context);
        // new Handler() binds to the Looper of the thread constructing the view, which is where
        // frameTicker's invalidate will run.
        handler = new Handler();
        frameTicker = new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        };
        // Starting at maxProgress puts bars 1 and 3 at full height on the first cycle.
        progress = maxProgress;
        initLayout();
    }

    public MusicNoteBounceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        frameTicker = new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        };
        progress = maxProgress;
        initLayout();
    }

    public MusicNoteBounceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
        frameTicker = new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        };
        progress = maxProgress;
        initLayout();
    }

    /**
     * Calculate every dimension
     */
    public void initLayout() {
        // Bars
        barPaint.setAntiAlias(true);
        barPaint.setColor(barColor);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(accentColor);

        // Centers the group of four bars and three gaps. Example: with barWidth 110 and edgeGap 4,
        // the group is 28 wide and bar1Left = (110 - 28) / 2 = 41. The division is done in int
        // before the value is stored as a float.
        bar1Left = (barWidth - (edgeGap * 4 + barGap * 3)) / 2;
        bar1Right = bar1Left + edgeGap;
        bar2Left = bar1Right + barGap;
        bar2Right = bar2Left + edgeGap;
        bar3Left = bar2Right + barGap;
        bar3Right = bar3Left + edgeGap;
        bar4Left = bar3Right + barGap;
        bar4Right = bar4Left + edgeGap;
        // Centers the band a full bar can occupy vertically. Example: (54 + 21) / 2 = 37 in
        // integer division, so a full bar spans 16 to 37.
        baseline = (barHeight + maxBarHeight) / 2;
        bar4Bottom = bar3Bottom = bar2Bottom = baseline;
        // These tops hold raw heights, not y positions; onDraw recomputes every top from baseline
        // before anything is drawn.
        bar1Top = bar3Top = barHeightFor(maxProgress);
        bar2Top = bar4Top = barHeightFor(maxProgress + phaseOffset);
    }

    /**
     * Draw the view using canvas
     *
     * @param canvas Canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        progress += progressStep;

        // Tops are measured up from baseline. Example with maxBarHeight 21: progress 107 gives 21
        // * 93 / 100 = 19, and 157 gives 21 * 43 / 100 = 9.
        bar1Top = bar3Top = baseline - barHeightFor(progress);
        bar2Top = bar4Top = baseline - barHeightFor(progress + phaseOffset);

        bar1Rect.set(bar1Left, bar1Top, bar1Right, baseline);
        bar2Rect.set(bar2Left, bar2Top, bar2Right, bar2Bottom);
        bar3Rect.set(bar3Left, bar3Top, bar3Right, bar3Bottom);
        bar4Rect.set(bar4Left, bar4Top, bar4Right, bar4Bottom);

        // The background is drawn first so the bars paint over it.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawRect(bar1Rect, barPaint);
        canvas.drawRect(bar2Rect, barPaint);
        canvas.drawRect(bar3Rect, barPaint);
        canvas.drawRect(bar4Rect, barPaint);

        // Each frame schedules the next invalidate, so redraws continue for as long as onDraw
        // keeps being called.
        handler.postDelayed(frameTicker, 30);
    }

    /**
     * Set render view size
     *
     * @param widthMeasureSpec  Width
     * @param heightMeasureSpec Height
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs, so the parent's constraints never change the view's size.
        setMeasuredDimension(barWidth, barHeight);
    }

    /**
     * Triangle wave with period 200, clamping negative input to 0. Example with maxBarHeight 21: 0
     * gives 0, 50 gives 10, 100 gives 21, 150 gives 10, and 200 wraps back to 0.
     */
    public int barHeightFor(int i) {
        if (i < 0) {
            i = 0;
        }
        i = i % 200;

        if (i <= 100) {
            return maxBarHeight * i / 100;
        } else {
            return maxBarHeight * (200 - i) / 100;
        }
    }
}
