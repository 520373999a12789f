/*
 * Custom view that draws a level badge: a rounded yellow background, the family level icon at the
 * top-left, and the level number starting 14dp in. measureContent runs from onMeasure; it sizes
 * the width from the text and fills bounds, which drawBackground then paints, so a layout pass has
 * to come before drawing. setLevel clamps negative levels to zero and requests layout, because the
 * width follows the digit count.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class FamilyLevelText extends View {
    private Paint paint;
    private int viewHeight;
    private int contentWidth;
    private int textSizeDp = 8;
    private String levelText = "0";
    private RectF bounds;
    private int textOffset;

    public FamilyLevelText(Context context) {
        this(context, null);
    }

    public FamilyLevelText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyLevelText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // Fixed height of 14dp in pixels, used for measurement, the background bounds and text
        // centering.
        viewHeight = DisplayUtils.dpToPx(14);
        bounds = new RectF();
    }

    public void setLevel(int level) {
        if (level < 0) {
            level = 0;
        }
        textOffset = 0;
        levelText = String.valueOf(level);
        // The width depends on the text, so a change in digit count needs a new layout pass.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are overridden: the view always takes its content width and
        // the fixed height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureContent();
        setMeasuredDimension(contentWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawIcon(canvas);
        drawLevelText(canvas);
    }

    private void drawBackground(Canvas canvas) {
        paint.setColor(Color.parseColor("#ffd54f"));
        canvas.drawRoundRect(bounds,
                DisplayUtils.dpToPx(viewHeight / 2),
                DisplayUtils.dpToPx(viewHeight / 2),
                paint);
    }

    private void drawIcon(Canvas canvas) {
        // Decoded again on each draw and drawn at its own size from the top-left corner.
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.family_level_icon);
        canvas.drawBitmap(image, 0, 0, paint);
    }

    private void drawLevelText(Canvas canvas) {
        paint.setColor(Color.parseColor("#991b00"));
        paint.setTextSize(DisplayUtils.dpToPx(textSizeDp));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centers the glyph box vertically, since top is negative and bottom positive relative to
        // the baseline. With height 42, top -30 and bottom 8, the baseline is (42 - 8 + 30) / 2 =
        // 32, which leaves 2px above and 2px below.
        float baseline = (viewHeight - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(levelText, DisplayUtils.dpToPx(14), baseline, paint);
    }

    private void measureContent() {
        paint.setTextSize(DisplayUtils.dpToPx(textSizeDp));
        paint.setColor(Color.parseColor("#991b00"));
        float textLength = paint.measureText(levelText);

        // The text width plus the 14dp where the text starts plus 4dp after it; the sum is
        // truncated to int.
        contentWidth = (int) (textLength + DisplayUtils.dpToPx(14) + DisplayUtils.dpToPx(4));
        bounds.top = 0;
        bounds.left = 0;
        bounds.right = contentWidth;
        bounds.bottom = viewHeight;
    }
}
