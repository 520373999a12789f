/*
 * Draws text with an outline by keeping a second, detached TextView whose paint uses STROKE style.
 * That copy is drawn first and the normal text is painted over it. Measure, layout, text, gravity,
 * size and layout params are mirrored onto the copy, so both render the same glyphs in the same
 * place. The main text is fake-bold and centered by default.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * TextView that draws a stroked copy of its text behind the normal text.
 */
public class StrokeTextView extends AppCompatTextView {

    /**
     * Never attached to a parent; it is measured, laid out and drawn only through this view's
     * overrides. It stays null while the superclass constructor runs, which is why most mirrored
     * setters check for null.
     */
    private TextView innerText = null;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInnerText();
    }

    /**
     * Returns early only when the width is negative and the color is 0 together. Otherwise the
     * copy's text color becomes the outline color, and the width, in dp, is converted to whole px.
     */
    public void setStroke(int color, float width) {
        if (width < 0 && color == 0) {
            return;
        }
        int realStrokeWidth = DisplayUtils.dpToPx(width);
        innerText.setTextColor(color);
        innerText.getPaint().setStrokeWidth(realStrokeWidth);
        invalidate();
    }

    /**
     * Copies the current text size, typeface and gravity to the copy. A round join keeps the
     * outline's corners smooth, and the default outline width is 2 dp. Calling setGravity here
     * also centers the copy, because innerText is already set.
     */
    public void initInnerText() {
        innerText = new TextView(getContext());
        innerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        innerText.setTypeface(getTypeface());
        innerText.getPaint().setStyle(Paint.Style.STROKE);
        innerText.getPaint().setStrokeWidth(DisplayUtils.dpToPx(2f));
        innerText.setGravity(getGravity());
        innerText.getPaint().setStrokeJoin(Paint.Join.ROUND);
        innerText.getPaint().setStrokeMiter(10);

        getPaint().setFakeBoldText(true);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //首先绘制轮廓
        innerText.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The copy gets the same bounds, so its text lines up with the main text drawn on the same
        // canvas.
        innerText.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text set during the superclass constructor, before innerText existed, reaches the copy
        // here. Text is copied again only when it differs.
        CharSequence tt = innerText.getText();
        if (tt == null || !tt.equals(getText())) {
            innerText.setText(getText());
        }
        // Measuring the copy with the same specs keeps its line breaks identical to the main text.
        innerText.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBold(boolean bold) {
        // Applies only to the main text; the outline copy is not made bold.
        getPaint().setFakeBoldText(bold);
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        if (innerText != null) {
            innerText.setGravity(gravity);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (innerText != null) {
            innerText.setLayoutParams(params);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (innerText != null) {
            innerText.setText(text, type);
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        innerText.setTextSize(size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (innerText != null) {
            innerText.setTextSize(unit, size);
        }
    }
}
