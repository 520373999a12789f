/*
 * Draws text with an outline by keeping a second, unattached TextView built from the same
 * attributes, whose paint strokes the glyphs instead of filling them. Each draw paints that
 * stroked copy first and this view's normal text on top, so the fill covers the inner half of the
 * stroke. Measuring copies this view's text into the copy, and layout bounds and layout params are
 * mirrored so both sets of glyphs line up.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class BorderTextView extends AppCompatTextView {

    private TextView textView;

    /**
     * Defaults to 0, a fully transparent colour, so no outline is visible unless textBorderColor
     * is set.
     */
    private int borderColor;

    /**
     * Stroke width in pixels; stays 4 unless textBorderWidth is given.
     */
    private int borderWidth = 4;

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textView = new TextView(context, attrs, defStyle);
        applyAttributes(attrs);
        applyTextStyle();
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // Attributes are matched by raw name and their value strings are parsed directly.
        // Integer.valueOf throws NumberFormatException on values such as "4dp", and
        // Color.parseColor throws IllegalArgumentException on a colour it does not recognise.
        int count = attrs.getAttributeCount();

        for (int i = 0; i < count; i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);

            if ("textBorderWidth".equals(name)) {
                borderWidth = Integer.valueOf(value);
            }

            if ("textBorderColor".equals(name)) {
                if (!TextUtils.isEmpty(value)) {
                    borderColor = Color.parseColor(value);
                }
            }
        }
    }

    public void applyTextStyle() {
        TextPaint tp = textView.getPaint();
        tp.setStrokeWidth(borderWidth);
        tp.setStyle(Paint.Style.STROKE);
        textView.setTextColor(borderColor);
        // Gravity is copied only when this runs, so a later setGravity on this view reaches the
        // outline only after applyTextStyle is called again.
        textView.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        textView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Synchronize text content
        CharSequence t1 = textView.getText();
        CharSequence t2 = this.getText();
        // Text is copied only when it differs, and postInvalidate requests a redraw so the outline
        // follows the new text.
        if (t1 == null || !t1.equals(t2)) {
            textView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The copy gets the same measure specs, so its size matches this view's.
        textView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set text layout parameters
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        textView.setLayoutParams(params);
    }

}
