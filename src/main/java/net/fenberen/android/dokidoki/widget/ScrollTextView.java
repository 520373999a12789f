/*
 * Draws one line built from colored text segments, each with a one-pixel drop shadow, and scrolls
 * it like a marquee when it is wider than the view. The list setters copy the items, resize both
 * paints and recompute textWidth and scrollSpeed. The scrolling variants then post a check that
 * compares textWidth with the laid-out width and, on overflow, schedule scrollRunnable after
 * scrollStartDelay. While animating, each onDraw moves offsetX left by elapsed milliseconds times
 * scrollSpeed and draws the line twice, one period apart, until repeatCount loops finish. Text
 * that fits is centered and does not move.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ScrollTextView extends View {
    Paint textPaint;
    Paint shadowPaint;
    Paint.FontMetrics fontMetrics;
    DisplayMetrics displayMetrics;

    int fixedWidth;// 控件的宽度 (不大于0时不起作用）
    /**
     * Reassigned from the text height whenever the text size changes, so a value from setHeight
     * lasts only until the next size change.
     */
    int fixedHeight;// 控件的高度 (不大于0时不起作用）

    int unitPx;// 1dp对应的px
    int gap;// 循环滚动间隔
    int shadowColor;
    int padding;

    /**
     * setRepeatCount accepts only positive values or -100; with a positive count, onDraw stops
     * animating once repeatIndex reaches it.
     */
    int repeatCount = -100;// -100无限滚动 ，正数具体滚动次数
    List<TextItem> textItems = new ArrayList<>();// 文本列表

    boolean animating;// 是否已经开始滚动
    int scrollStartDelay = 1000; // 滚动开始延时
    float textHeight; // 总的字体高度
    float textSize;  // 字体大小
    boolean overflowing = false; // textWidth > fixedWidth
    int textWidth; // 文字总宽度
    int duration; // 总宽度移动完的时间
    /**
     * Measured in pixels per millisecond, because onDraw multiplies it by the milliseconds between
     * frames.
     */
    float scrollSpeed;
    float offsetX; // 文字X坐标
    int repeatIndex; // 当前重复滚动的次数
    long lastFrameTime; // 用于计算滚动距离

    Handler handler = new Handler();
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            animating = true;
            // The frame clock restarts here so the first scrolled frame does not jump by the whole
            // start delay.
            lastFrameTime = System.currentTimeMillis();
            invalidate();
        }
    };

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        displayMetrics = getResources().getDisplayMetrics();
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
        unitPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        shadowColor = Color.parseColor("#80000000");
        int yellowColor = Color.parseColor("#fff115");
        int whiteColor = Color.parseColor("#ffffff");
        createPaints();
        textHeight = fontMetrics.descent - fontMetrics.ascent;
        // Height is the font's ascent-to-descent span plus padding, which onMeasure then forces as
        // an exact height.
        fixedHeight = (int) (textHeight + padding);
        // Default speed is one dp per 16 ms, for example 2 px / 16 = 0.125 px/ms at density 2.
        scrollSpeed = unitPx / 16f;
    }

    public void createPaints() {
        // A throwaway TextView supplies the platform's default text paint, so typeface and flags
        // match ordinary text before the size is set to 14sp.
        TextView tempTextView = new TextView(getContext()); // temp textView
        TextPaint textPaint = tempTextView.getPaint();
        this.textPaint = new Paint(textPaint);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics);
        this.textPaint.setTextSize(textSize);
        // Copied after the size is set so the shadow shares size and typeface and differs only in
        // color.
        shadowPaint = new Paint(this.textPaint);
        shadowPaint.setColor(shadowColor);
        fontMetrics = this.textPaint.getFontMetrics();
    }


    private void setTextSize(float textSize) {
        // A non-positive size returns before any change, leaving the paints, heights and textWidth
        // as they were.
        if (textSize <= 0) return;
        // Callers pass sp; setTextInfo passes 14, matching the default in createPaints.
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, displayMetrics);
        textPaint.setTextSize(textPx);
        shadowPaint.setTextSize(textPx);

        fontMetrics = textPaint.getFontMetrics();
        textHeight = fontMetrics.descent - fontMetrics.ascent;
        fixedHeight = (int) (textHeight + padding);

        // updateTextWidth recomputes textWidth from the current items at the new paint size.
        updateTextWidth();
        invalidate();
    }

    public void setDuration(int duration) {
        this.duration = duration;
        updateSpeed();
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textItems == null || textItems.size() == 0) return;

        // 滚动时，绘制两个文字
        if (overflowing && animating) {
            canvas.save();
            long now = System.currentTimeMillis();
            // Example: 20 ms since the last frame at 0.125 px/ms moves the text 2.5 px left.
            offsetX -= (now - lastFrameTime) * scrollSpeed;
            lastFrameTime = now;
            // 重新开始一次
            if (offsetX < -(gap + textWidth)) {
                repeatIndex++;
                // -100 means endless; otherwise the count of completed loops ends the animation.
                if (repeatIndex >= repeatCount && repeatCount != -100) {
                    animating = false;
                }
                // Shifting by exactly one period swaps in the trailing copy seamlessly: with
                // textWidth 300 and gap 60, offsetX -365 becomes -5.
                offsetX += (gap + textWidth);
            }
            canvas.translate(offsetX, 0);
        }

        int left = 0; // 不溢出时居中
        if (!overflowing) {
            left = (getWidth() - textWidth) / 2;
        }
        // Centers the glyph box vertically; ascent is negative, so subtracting it moves down to
        // the baseline: padding 8 and ascent -30 give a baseline of 34.
        int baseLineY = (int) (((fixedHeight - textHeight) / 2) - fontMetrics.ascent);
        drawTextItems(canvas, left, baseLineY);

        // 绘制第2个文字
        if (overflowing && animating) {
            // The trailing copy starts one period to the right, so it fills the space as the first
            // copy slides out.
            left = left + (gap + textWidth);
            drawTextItems(canvas, left, baseLineY);
            canvas.restore();
            // Requests the next frame only while scrolling; static text is redrawn only on
            // invalidate.
            postInvalidateOnAnimation();
        }
    }

    private void drawTextItems(Canvas canvas, int left, int baseLineY) {
        if (textItems == null || textItems.size() == 0) return;
        for (TextItem item : textItems) {
            if (!TextItem.hasText(item)) continue;
            textPaint.setColor(item.color);
            drawTextWithShadow(canvas, item.text, left, baseLineY);
            // Each segment starts where the previous one ended; the float width is truncated to
            // int as it is added.
            left += textPaint.measureText(item.text);
        }
    }

    private void drawTextWithShadow(Canvas canvas, String text, int x, int y) {
        // The shadow is drawn first, offset by one pixel right and down, so the colored text
        // covers all of it except that edge.
        canvas.drawText(text, x + 1, y + 1, shadowPaint);
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed size replaces the parent's spec with EXACTLY; a value of 0 or less passes the
        // parent's spec through unchanged.
        int newWidthMeasure = fixedWidth > 0 ? MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY) : widthMeasureSpec;
        int newHeightMeasure = fixedHeight > 0 ? MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(newWidthMeasure, newHeightMeasure);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // MATCH_PARENT and WRAP_CONTENT are negative, so only a concrete pixel width becomes a
        // fixed width.
        fixedWidth = params.width;
    }

    public void setHeight(int height) {
        this.fixedHeight = height;
        requestLayout();
    }

    public void setScrollStartDelay(int scrollStartDelay) {
        if (scrollStartDelay < 0) return;
        this.scrollStartDelay = scrollStartDelay;
    }

    public void setRepeatCount(int repeatCount) {
        if (repeatCount > 0 || repeatCount == -100) {
            this.repeatCount = repeatCount;
            invalidate();
        }
    }

    public void setTextInfo(List<TextItem> textItems) {
        setTextListAndScroll(textItems, 14);
    }

    public void setTextListAndScroll(List<TextItem> textItems, float textSize) {
        this.textItems.clear();
        // A null or empty list clears the text and returns before resizing or scheduling, so
        // onDraw then draws nothing.
        if (textItems == null || textItems.size() == 0) return;
        this.textItems.addAll(textItems);
        // Order matters: setTextSize recomputes textWidth, and updateSpeed divides that width by
        // duration.
        setTextSize(textSize);
        updateSpeed();
        // Posted so the check runs after pending layout, when getWidth() may be nonzero; before
        // layout, fixedWidth is used instead.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int maxWidth = getWidth() > 0 ? getWidth() : fixedWidth;
                if (getWidth() > 0) {
                    fixedWidth = getWidth();
                }
                requestLayout();
                // Overflow requires strictly wider text, for example 320 px of text in a 300 px
                // view; otherwise the line is centered and no scroll is scheduled.
                if (textWidth > maxWidth) {
                    overflowing = true;
                    handler.postDelayed(scrollRunnable, scrollStartDelay);
                } else {
                    overflowing = false;
                    invalidate();
                }
            }
        });
    }

    public void setTextParamsAndScroll(float textSize, Object... textInfoParams) {
        // Arguments alternate text and color; a null, empty or odd-length array throws, while a
        // pair of the wrong types is skipped, so ("a", 0xFFFFFFFF, "b", "c") yields one item.
        if (textInfoParams == null || textInfoParams.length == 0 || textInfoParams.length % 2 != 0) {
            throw new RuntimeException("textInfoParams is not valid");
        }
        List<TextItem> textItems = new ArrayList<>();
        for (int i = 0, len = textInfoParams.length; i < len - 1; i += 2) {
            if (textInfoParams[i] instanceof String && textInfoParams[i + 1] instanceof Integer) {
                textItems.add(new TextItem((String) textInfoParams[i], (int) textInfoParams[i + 1]));
            }
        }
        setTextListAndScroll(textItems, textSize);
    }

    /**
     * Same as setTextListAndScroll but with no posted overflow check, so overflowing and any
     * running scroll keep their earlier state.
     */
    public void setStaticTextList(List<TextItem> textItems, float textSize) {
        this.textItems.clear();
        if (textItems == null || textItems.size() == 0) return;
        this.textItems.addAll(textItems);
        setTextSize(textSize);
        updateSpeed();
    }

    public void setStaticTextParams(float textSize, Object... textInfoParams) {
        if (textInfoParams == null || textInfoParams.length == 0 || textInfoParams.length % 2 != 0) {
            throw new RuntimeException("textInfoParams is not valid");
        }
        List<TextItem> textItems = new ArrayList<>();
        for (int i = 0, len = textInfoParams.length; i < len - 1; i += 2) {
            if (textInfoParams[i] instanceof String && textInfoParams[i + 1] instanceof Integer) {
                textItems.add(new TextItem((String) textInfoParams[i], (int) textInfoParams[i + 1]));
            }
        }
        setStaticTextList(textItems, textSize);
    }

    /**
     * 计算平均速度，不为正时使用默认速度
     */
    private void updateSpeed() {
        // With no duration set, the current speed is kept.
        if (duration == 0) return;
        // One full text width passes in duration ms: 600 px over 6000 ms gives 0.1 px/ms; a zero
        // width or negative duration falls back to the default.
        scrollSpeed = textWidth / (float) duration;
        if (scrollSpeed <= 0) {
            scrollSpeed = unitPx / 16f;
        }
    }


    private void updateTextWidth() {
        if (textItems == null || textItems.size() == 0) {
            textWidth = 0;
            return;
        }
        textWidth = 0;
        for (TextItem item : textItems) {
            if (!TextItem.hasText(item)) continue;
            textWidth += textPaint.measureText(item.text);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending overflow check and any delayed scroll start, so neither runs once the
        // view is detached.
        handler.removeCallbacksAndMessages(null);
    }

    public void startScroll(int scrollStartDelay) {
        handler.removeCallbacks(scrollRunnable);
        // Forces scrolling regardless of width; a start already queued is removed first, so only
        // one is pending.
        overflowing = true;
        handler.postDelayed(scrollRunnable, scrollStartDelay);
    }

    public void resetScroll() {
        overflowing = false;
        textWidth = 0;
    }


    public static class TextItem {
        public TextItem(String text, int color) {
            this.text = text;
            this.color = color;
        }

        /**
         * Null items and empty text are skipped both when measuring and when drawing, so textWidth
         * matches what is drawn.
         */
        public static boolean hasText(TextItem item) {
            return item != null && !TextUtils.isEmpty(item.text);
        }

        public String text;
        public int color;
    }

}
