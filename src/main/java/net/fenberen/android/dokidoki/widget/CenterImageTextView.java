package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Button text with its left drawable kept next to the text, the pair centred in the view (a plain
 * TextView puts the drawable at the far left edge).
 */
public class CenterImageTextView extends AppCompatTextView {

    public CenterImageTextView(Context context) {
        super(context);
    }

    public CenterImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            // dx is half the free width inside the padding; e.g. a 200px content area holding
            // 120px of icon, gap and text shifts the drawing 40px right.
            float dx = (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2f;
            canvas.save();
            // Clamped at 0 so content wider than the view keeps its usual left start.
            canvas.translate(Math.max(dx, 0), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
