/*
 * Text view that dims to half opacity while pressed, like the other widgets, and can draw an
 * outline around its glyphs. The stroke settings come only from XML. onDraw paints the text twice:
 * first stroked in the outline color, then filled in the normal colors on top.
 */
package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.fenberen.android.lib_core.R;

public class ProTextView extends AppCompatTextView {
    private boolean mAlphaPressed;

    /**
     * These defaults apply when the XML omits the stroke attributes: no outline, color 0 and width
     * 0.
     */
    private boolean mStroke = false;
    private int mStrokeColor = 0;
    private int mStrokeSize = 0;

    public ProTextView(Context context) {
        this(context, null);
    }

    public ProTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ProTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        initStroke(context, attrs);
    }

    private void initAttrs(Context ctx, AttributeSet attrs) {
        TypedArray arr = ctx.obtainStyledAttributes(attrs, R.styleable.Pressed);
        mAlphaPressed = arr.getBoolean(R.styleable.Pressed_alphaPressed, false);
        arr.recycle();
    }

    private void initStroke(Context ctx, AttributeSet attrs) {
        TypedArray arr = ctx.obtainStyledAttributes(attrs, R.styleable.ProTextView);
        mStroke = arr.getBoolean(R.styleable.ProTextView_stroke, mStroke);
        mStrokeColor = arr.getColor(R.styleable.ProTextView_strokeColor, mStrokeColor);
        // The width is converted to whole pixels for the paint's stroke width.
        mStrokeSize = arr.getDimensionPixelSize(R.styleable.ProTextView_strokeWidth, mStrokeSize);
        arr.recycle();
    }


    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);

        if (mAlphaPressed) {
            setAlpha(pressed ? 0.5f : 1.0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mStroke) {
            super.onDraw(canvas);
        } else {
            // The color list is saved before setTextColor(int) replaces it, so the fill pass can
            // restore the normal state-dependent colors.
            ColorStateList textColor =  this.getTextColors();
            TextPaint paint = this.getPaint();

            // The first pass draws mStrokeSize-wide outlines with rounded joins beneath the fill.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeMiter(10);
            this.setTextColor(mStrokeColor);
            paint.setStrokeWidth(mStrokeSize);
            super.onDraw(canvas);

            // The fill covers the inner half of the stroke. With a width of 4, about 2px of
            // outline shows outside each glyph.
            paint.setStyle(Paint.Style.FILL);
            this.setTextColor(textColor);
            super.onDraw(canvas);
        }
    }

    /**
     * This affects only the dimming. The stroke settings have no setter and are fixed after
     * construction.
     */
    public void setAlphaPressed(boolean alphaPressed) {
        mAlphaPressed = alphaPressed;
    }
}
