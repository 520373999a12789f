/*
 * Draws a fixed-height tag: a translucent rounded-rectangle fill, a thin border over it, and one
 * line of text inset by horizontal padding. setText measures the text to fix the view's width and
 * the inset drawing rectangle, then asks for a new layout and a redraw. onMeasure reports exactly
 * those stored sizes and ignores what the parent allows. Until setText has run, width is zero and
 * onDraw draws nothing.
 */
package net.fenberen.android.dokidoki.video.videotag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import net.fenberen.android.lib_core.util.DisplayUtils;

public class TagView extends View {

    /**
     * Fixed at 21dp regardless of text size; the baseline computed in the constructor depends on
     * it.
     */
    public int height = DisplayUtils.dpToPx(21);
    public int width = 0;
    
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int bgColor = Color.parseColor("#66cccccc");
    int borderColor = Color.parseColor("#66ffffff");
    int textColor = Color.WHITE;
    int paddingHorizontal = DisplayUtils.dpToPx(6);
    int cornerRadius = DisplayUtils.dpToPx(4);
    int borderWidth = DisplayUtils.dpToPx(0.5f);
    int textBaseline = 0;
    String text;
    
    RectF bounds;
    
    public TagView(Context context) {
        super(context);
        
        paint.setTextSize(DisplayUtils.dpToPx(12));
        // baseline that centers the text vertically within the tag height
        textBaseline = (int)(height / 2 - (paint.getFontMetrics().descent + paint.getFontMetrics().ascent) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Also keeps onDraw away from bounds, which stays null until setText has run.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        
        // The stroke is drawn over the same rectangle as the fill, and that rectangle is inset by
        // half the border width so the stroke, centred on its edge, stays inside the view.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // Text starts at the left padding; the baseline is the value fixed in the constructor, so
        // it is not recomputed per text.
        canvas.drawText(text, paddingHorizontal, textBaseline, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored: the size is always the stored width and the
        // fixed height.
        setMeasuredDimension(width, height);
    }
    
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }
    
    public void setText(String text) {
        this.text = text;
        // Text width plus padding on both sides; e.g. text measuring 40px with 12px padding gives
        // 40 + 24 = 64px.
        this.width = (int)(paint.measureText(this.text) + paddingHorizontal * 2);
        this.bounds = new RectF(borderWidth / 2, borderWidth / 2, width - borderWidth/2, height - borderWidth / 2);
        // The measured width changes with the text, so a layout pass is needed as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

}
