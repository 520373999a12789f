/*
 * Rounds the corners of a ConstraintLayout's children by erasing, at each corner, the area outside
 * a quarter circle. Each corner has its own radius, which defaults to a shared cornerRadius.
 * dispatchDraw draws the children into an offscreen layer, cuts the corners from that layer with a
 * DST_OUT paint and then composites the layer back.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fenberen.android.dokidoki.R;

public class RoundCornerConstraintLayout extends ConstraintLayout {
    private float cornerRadius;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    private Paint fillPaint;
    private Paint clearPaint;

    public RoundCornerConstraintLayout(Context context) {
        this(context, null);
    }

    public RoundCornerConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundCornerConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerConstraintLayout);
            // Without attributes every radius stays 0 and no corner is cut; a per-corner attribute
            // overrides the shared radius for that corner only.
            cornerRadius = a.getDimension(2, 0);
            topLeftRadius = a.getDimension(3, cornerRadius);
            topRightRadius = a.getDimension(4, cornerRadius);
            bottomLeftRadius = a.getDimension(0, cornerRadius);
            bottomRightRadius = a.getDimension(1, cornerRadius);

            a.recycle();
        }

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // DST_OUT erases the destination where this paint draws, using only its alpha, so the
        // opaque colour means a full erase.
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        clearPaint = new Paint();
        // With no transfer mode, the layer is composited normally when it is restored.
        clearPaint.setXfermode(null);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The layer confines the erasing to what is drawn after it; without it, DST_OUT would also
        // clear whatever lies beneath the view. The view's own background is drawn before
        // dispatchDraw, so it is outside the layer and keeps square corners.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), clearPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // Corners are cut after the children are drawn, since DST_OUT can only remove pixels
        // already in the layer.
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            // The path runs from the left edge at the radius into the corner, along the top edge
            // to the radius, then back along the arc, enclosing only the piece outside the quarter
            // circle. Example: radius 16 erases what lies between the 16px corner square and the
            // circle of radius 16 centred at (16,16).
            Path clip = new Path();
            clip.moveTo(0, topLeftRadius);
            clip.lineTo(0, 0);
            clip.lineTo(topLeftRadius, 0);
            clip.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            clip.close();
            canvas.drawPath(clip, fillPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path clip = new Path();
            clip.moveTo(width - topRightRadius, 0);
            clip.lineTo(width, 0);
            clip.lineTo(width, topRightRadius);
            // The oval is 2r wide at the right edge; sweeping -90 from 0 degrees runs from its
            // right point up to its top point, closing the same kind of corner piece.
            clip.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            clip.close();
            canvas.drawPath(clip, fillPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path clip = new Path();
            clip.moveTo(0, height - bottomLeftRadius);
            clip.lineTo(0, height);
            clip.lineTo(bottomLeftRadius, height);
            // Sweeping from 90 to 180 degrees runs from the oval's bottom point to its left point.
            clip.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            clip.close();
            canvas.drawPath(clip, fillPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path clip = new Path();
            clip.moveTo(width - bottomRightRadius, height);
            clip.lineTo(width, height);
            clip.lineTo(width, height - bottomRightRadius);
            // Width and height are read at draw time, so the cut follows size changes; the arc
            // runs from the oval's right point at 0 degrees to its bottom point at 90.
            clip.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            clip.close();
            canvas.drawPath(clip, fillPaint);
        }
    }
}
