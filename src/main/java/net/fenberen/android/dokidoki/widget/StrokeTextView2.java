/*
 * Draws a filled, stroked copy of the text in strokeColor and then lets the normal text paint on
 * top, so the outline shows around the glyphs. The outline paint copies size, flags, typeface and
 * alpha from the text paint on every draw, so it follows changes to those.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * stroke text view
 *
 */
public class StrokeTextView2 extends AppCompatTextView {

    private TextPaint strokePaint;
    private int strokeColor = Color.parseColor("#cdb79e");
    /**
     * Default outline width of 1 dp in px.
     */
    private float strokeWidth = DisplayUtils.dpToPx(1f);

    public StrokeTextView2(Context context) {
        super(context);
        initPaint();
    }

    public StrokeTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StrokeTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        strokePaint = new TextPaint();
    }

    /**
     * The width is used as px as given, without dp conversion, and the view is redrawn.
     */
    public void setStroke(int color, float width) {
        strokeColor = color;
        strokeWidth = width;
        StrokeTextView2.this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilds the outline paint if it is missing before any of it is used.
        if (strokePaint == null) {
            strokePaint = new TextPaint();
        }
        TextPaint innerPaint = getPaint();
        strokePaint.setTextSize(innerPaint.getTextSize());
        strokePaint.setFlags(innerPaint.getFlags());
        strokePaint.setTypeface(innerPaint.getTypeface());
        strokePaint.setAlpha(innerPaint.getAlpha());

        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        if (!TextUtils.isEmpty(getText())) {
            String drawText = getText().toString();
            float textWidth = strokePaint.measureText(drawText);
            // Horizontally centered on the whole view width: text 120 px wide in a 200 px view
            // starts at x 40. The text is drawn at the same baseline as the normal text.
            float textStartX = (getWidth() - textWidth) / 2;
            canvas.drawText(drawText, textStartX, getBaseline(), strokePaint);
        }
        super.onDraw(canvas);
    }
}
