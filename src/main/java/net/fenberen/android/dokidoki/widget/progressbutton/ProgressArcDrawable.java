/*
 * A Drawable that strokes one arc inside a square of the given size. The arc starts at the top
 * (-90 degrees) and runs clockwise by a sweep angle that the caller sets. The paint, the inset
 * rectangle and the path are created on first use and then reused. Stroke width, color and size
 * are therefore fixed once drawing starts; only the sweep changes between draws.
 */
package net.fenberen.android.dokidoki.widget.progressbutton;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws a stroked arc starting at the top.
 */

class ProgressArcDrawable extends Drawable {
    private RectF arcBounds;
    private int size;
    private int strokeWidth;
    private float startAngle;
    private float sweepAngle;
    private int color;
    private Path arcPath;
    private Paint arcPaint;

    public ProgressArcDrawable(int size, int strokeWidth, int color) {
        this.size = size;
        this.strokeWidth = strokeWidth;
        this.color = color;

        this.startAngle = -90;
        this.sweepAngle = 0;
    }

    private Paint getArcPaint() {
        if (arcPaint == null) {
            arcPaint = new Paint();
            arcPaint.setAntiAlias(true);
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setStrokeWidth(strokeWidth);
            arcPaint.setColor(color);
        }
        return arcPaint;
    }

    /**
     * Insets the square by half the stroke width, because the stroke is centred on the path and
     * must stay inside the size. For example, size 100 and stroke 18 give a rectangle from 9 to
     * 91.
     */
    private RectF getArcBounds() {
        if (arcBounds == null) {
            int padding = strokeWidth / 2;
            arcBounds = new RectF(padding, padding, getSize() - padding, getSize() - padding);
        }
        return arcBounds;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (arcPath == null) {
            arcPath = new Path();
        }
        // The path is rebuilt from the current sweep on every draw, then shifted to the origin of
        // the drawable's bounds.
        arcPath.reset();
        arcPath.addArc(getArcBounds(), startAngle, sweepAngle);
        arcPath.offset(bounds.left, bounds.top);
        canvas.drawPath(arcPath, getArcPaint());
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 1;
    }

    public int getSize() {
        return size;
    }
}
