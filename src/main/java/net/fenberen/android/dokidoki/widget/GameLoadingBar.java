/*
 * Draws a two-sided progress bar: a red rounded bar grows from the left edge toward the centre and
 * a blue one grows from the right edge toward it, each topped by a frame bitmap, with an indicator
 * bitmap at the centre. Callers set each side's progress through the two setters, which store the
 * value and trigger a redraw. onDraw then rebuilds both bars from the current width and height, so
 * nothing about layout is cached between frames. The view's height is fixed by the frame bitmap
 * height plus a bottom margin.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * 双向进度条
 */
public class GameLoadingBar extends View {

    private Paint paint;
    private int leftColor = Color.parseColor("#f12b2b");
    private int rightColor = Color.parseColor("#0081e7");
    private int equalColor = Color.parseColor("#ffffff");
    private RectF leftRect;
    private RectF rightRect;
    private int cornerRadius;
    private int barHeight;
    private int frameHeight;
    private Bitmap[] leftBitmaps;
    private Bitmap[] rightBitmaps;
    private Bitmap indicatorBitmap;
    private int edgeMargin;
    private int leftProgress;
    private int rightProgress;

    private int bottomMargin;
    private int textSize;

    public GameLoadingBar(Context context) {
        super(context);
        initView();
    }

    public GameLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        leftRect = new RectF();
        rightRect = new RectF();
        cornerRadius = dpToPixel(50);
        barHeight = dpToPixel(27);

        leftBitmaps = new Bitmap[3];
        leftBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_progress_one);
        leftBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_progress_one_two);
        leftBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_progress_one_three);

        rightBitmaps = new Bitmap[3];
        rightBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_progress_two);
        rightBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_progress_two_two);
        rightBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.icon_progress_two_three);
        // The measured height uses only the first left frame, so every frame is assumed to share
        // its height.
        frameHeight = leftBitmaps[0].getHeight();

        indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.live_game_stage);
        edgeMargin = dpToPixel(15);
        bottomMargin = dpToPixel(10);
        dpToPixel(10);

        // The text size is set on the paint here but no text is drawn in this class.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(textSize);
    }

    private int dpToPixel(float dp) {
        return DisplayUtils.dpToPx(dp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The indicator is drawn both first and last, so the final pass sits on top of both bars
        // where they meet.
        drawCenterBitmap(canvas);
        drawLeftProgress(leftProgress, canvas);
        drawRightProgress(rightProgress, canvas);
        drawCenterBitmap(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width from the parent's measure is kept. The frames sit at the top of that height
        // and the bar's bottom edge sits bottomMargin above the view's bottom.
        setMeasuredDimension(getMeasuredWidth(), frameHeight + bottomMargin + 0);
    }

    private void drawCenterBitmap(Canvas canvas) {
        if (indicatorBitmap == null) {
            return;
        }
        canvas.drawBitmap(indicatorBitmap, getWidth() / 2 - indicatorBitmap.getWidth() / 2,
                getHeight() - indicatorBitmap.getHeight(), null);
    }

    private void drawLeftProgress(int progress, Canvas canvas) {
        // Progress is a percentage of half the width. For example, width 1000 and progress 40
        // gives right = 500 * 40 / 100 = 200.
        int right = getWidth() / 2 * progress / 100;
        int top = getHeight() - bottomMargin - barHeight;
        int bottom = getHeight() - bottomMargin;
        leftRect.set(0, top, right, bottom);
        paint.setColor(leftColor);
        paint.setShader(null);
        canvas.drawRoundRect(leftRect, cornerRadius, cornerRadius, paint);
        // Progress 40 selects frame 40 % 3 = 1, so the frame cycles as progress changes. A
        // negative progress gives a negative index and throws.
        Bitmap bitmap = leftBitmaps[progress % 3];
        // The frame is centred on the bar's end but clamped so that it stops left of the
        // indicator, overlapping it by edgeMargin.
        canvas.drawBitmap(bitmap, Math.min(right - bitmap.getWidth() / 2,
                getWidth() / 2 - indicatorBitmap.getWidth() / 2 - bitmap.getWidth() + edgeMargin), 0, null);
    }

    private void drawRightProgress(int progress, Canvas canvas) {
        // getWidth() / 2 * 2 is the width rounded down to even. With width 1000 and progress 40,
        // left = 1000 - 200 = 800.
        int left = getWidth() / 2 * 2 - getWidth() / 2 * progress / 100;
        int right = getWidth() / 2 * 2;
        int top = getHeight() - bottomMargin - barHeight;
        int bottom = getHeight() - bottomMargin;
        rightRect.set(left, top, right, bottom);
        paint.setColor(rightColor);
        paint.setShader(null);
        canvas.drawRoundRect(rightRect, cornerRadius, cornerRadius, paint);
        Bitmap bitmap = rightBitmaps[progress % 3];
        // This mirrors the left side: Math.max keeps the frame right of the indicator, overlapping
        // it by edgeMargin.
        canvas.drawBitmap(bitmap, Math.max(left - bitmap.getWidth() / 2,
                getWidth() / 2 + indicatorBitmap.getWidth() / 2 - edgeMargin), 0, null);
    }

    public void setLeftProgress(long currentRound) {
        // The long value is narrowed to int. The drawing code expects 0 to 100.
        this.leftProgress = (int) currentRound;
        invalidate();
    }

    public void setRightProgress(long total) {
        this.rightProgress = (int) total;
        invalidate();
    }
}
