/*
 * Draws an upload progress indicator over an image: a white ring and a pie-shaped fill that sweeps
 * clockwise from the top in proportion to progress, from 0 to 1. At a progress of 1 or more both
 * are painted transparent, so only the image shows. Progress comes from the first styled attribute
 * at construction and from setProgress afterwards, which raises small values to a minimum.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.browser.UIUtils;

public class UploadProgressView extends AppCompatImageView {

    private Paint strokePaint;
    private Paint fillPaint;

    float progress = 1;
    /**
     * 1.5 dp in pixels; used as the ring's stroke width and to inset both the ring radius and the
     * pie bounds.
     */
    float strokeWidth = UIUtils.dip2Px(getContext(), 1.5f);

    private RectF arcBounds;

    public UploadProgressView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public UploadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public UploadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            progress = 1;
        }

        // Reads the first attribute of the styleable, defaulting to 1, which draws nothing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UploadProgressView);
        progress = typedArray.getFloat(0, 1);

        typedArray.recycle();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (progress >= 1) {
            strokePaint.setColor(Color.TRANSPARENT);
            fillPaint.setColor(Color.TRANSPARENT);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - strokeWidth, strokePaint);
            canvas.drawArc(arcBounds, -90, 360, true, fillPaint);
        } else {
            strokePaint.setColor(Color.WHITE);
            fillPaint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - strokeWidth, strokePaint);
            // The sweep is progress times 360 degrees starting at -90, the top; e.g. 0.25 fills
            // the quarter from twelve to three o'clock.
            canvas.drawArc(arcBounds, -90, progress * 360, true, fillPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The pie bounds sit twice the stroke width in from every edge, so the fill stays inside
        // the ring, whose radius is half the width minus one stroke width.
        arcBounds = new RectF(0 + strokeWidth * 2, 0 + strokeWidth * 2, w - strokeWidth * 2,
                h - strokeWidth * 2);
    }

    public void setProgress(float progress) {
        // Values at or below 0.08 become 0.08, so a just-started upload shows a slice of about 29
        // degrees.
        if (progress <= 0.08f) {
            progress = 0.08f;
        }

        this.progress = progress;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }
}
