/*
 * Draws a pill-shaped level badge: a rounded background in the level's color, a small badge icon
 * at the left and the level number in white. setLevel stores the level and its text, recomputes
 * the width and bounds and requests layout. onMeasure uses that computed size whatever the parent
 * allows, and onDraw paints the background, the icon and then the text, in that order.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.fenberen.android.dokidoki.util.BitmapUtils2;
import net.fenberen.android.dokidoki.util.LevelUtils2;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class FanLevelText extends View {

    private int level;
    private String text = "0";  // 显示的文字

    private RectF bounds;
    private int width;
    private int height;

    private Paint paint;
    /**
     * In dp; it is converted to pixels each time it is applied.
     */
    private int textSize = 8;


    public FanLevelText(Context context) {
        this(context, null);
    }

    public FanLevelText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FanLevelText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);

        // The height is fixed at 14dp; only the width depends on the text.
        height = DisplayUtils.dpToPx(14);

        bounds = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        updateSize();
        // Replaces whatever super.onMeasure chose, so the layout params do not change the size.
        setMeasuredDimension(width, height);
    }

    private void updateSize() {
        paint.setTextSize(DisplayUtils.dpToPx(textSize));
        paint.setColor(Color.parseColor("#ffffff"));
        float textWidth = paint.measureText(text);
        // The 15dp lead holds the 12dp icon and its inset before the text, and 5dp follows it; for
        // text 20px wide at a density of 2, the width is 30 + 20 + 10 = 60px.
        width = (int) (DisplayUtils.dpToPx(15) + textWidth + DisplayUtils.dpToPx(5));

        bounds.top = 0;
        bounds.left = 0;
        bounds.right = width;
        bounds.bottom = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawIcon(canvas);
        drawText(canvas);
    }

    private void drawBackground(Canvas canvas) {
        paint.setColor(LevelUtils2.getLevelProgressColor(getContext(), level));
        // A corner radius of half the height gives fully round ends.
        canvas.drawRoundRect(bounds, height / 2, height / 2, paint);
    }

    private void drawText(Canvas canvas) {
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setTextSize(DisplayUtils.dpToPx(textSize));

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centers the text vertically; top is negative, so a height of 28, a top of -16 and a
        // bottom of 4 give a baseline of (28 - 4 + 16) / 2 = 20.
        float startY = (height - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(text, DisplayUtils.dpToPx(15), startY, paint);
    }

    private void drawIcon(Canvas canvas) {
        int iconSize = DisplayUtils.dpToPx(12);

        int resId = LevelUtils2.getLevelBadgeRes(getContext(), level);

        Bitmap icon = BitmapUtils2.decodeSampledBitmap(getResources(), resId, iconSize, iconSize);

        int topPadding = (height - iconSize) / 2;
        int leftPadding = DisplayUtils.dpToPx(1.5f);

        Rect src = new Rect();
        src.left = leftPadding;
        src.top = topPadding;

        src.right = src.left + iconSize;
        src.bottom = src.top + iconSize;
        // src is used as the destination rect; passing null as the source draws the whole decoded
        // bitmap scaled into it.
        canvas.drawBitmap(icon, null, src, paint);
    }

    /**
     * Both getters return the values from the last updateSize; the width stays 0 until the first
     * measure or setLevel.
     */
    public int getCalcHeight() {
        return height;
    }

    public int getCalcWidth() {
        return width;
    }


    public void setLevel(int level) {
        // Negative levels are shown as 0.
        if(level < 0){
            level = 0;
        }
        this.level = level;
        this.text = String.valueOf(level);
        updateSize();
        // The width changes with the digit count, so a new layout pass is requested.
        requestLayout();
    }
}
