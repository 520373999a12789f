/*
 * Clips the four corners of a FrameLayout, each with its own radius, by erasing them after the
 * children have drawn. dispatchDraw opens an offscreen layer and lets the children paint into it.
 * The four corner helpers then fill the sliver between each square corner and its quarter circle
 * with a DST_OUT paint. Restoring the layer composites the result, so whatever lies behind the
 * view shows through the cut corners. Radii are read once in the constructor and have no setters
 * here, and a corner with radius 0 stays square.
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
import android.widget.FrameLayout;

import net.fenberen.android.dokidoki.R;

/**
 * 可以设置四边不同角度的圆角，统一用视图背后的颜色
 * 实现原理是继承ViewGroup类，重写dispatchDraw方法，使用PorterDuffXfermode在原图层上，画出四个角
 */

public class RoundCornerFrameLayout extends FrameLayout {
    /**
     * Only this paint's alpha matters: under DST_OUT each covered pixel removes that much of the
     * layer, so the white color itself never appears.
     */
    private Paint cornerPaint;
    private Paint layerPaint;
    /**
     * Radii are in pixels from getDimension; without attributes all four stay 0 and no corner is
     * cut.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public RoundCornerFrameLayout(Context context) {
        this(context, null);
    }


    public RoundCornerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerConstraintLayout);
            // Index 2 is the shared radius, and each of indices 3, 4, 0 and 1 falls back to it
            // when unset, so one attribute can round every corner while the others override single
            // ones.
            float defaultRadius = typedArray.getDimension(2, 0);
            this.topLeftRadius = typedArray.getDimension(3, defaultRadius);
            this.topRightRadius = typedArray.getDimension(4, defaultRadius);
            this.bottomLeftRadius = typedArray.getDimension(0, defaultRadius);
            this.bottomRightRadius = typedArray.getDimension(1, defaultRadius);
            typedArray.recycle();
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        // A null xfermode means restore blends the layer onto the canvas with ordinary
        // source-over.
        layerPaint.setXfermode(null);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (this.topLeftRadius > 0) {
            Path path = new Path();
            // Traces the square corner and then curves back: for r = 20 it runs (0,20) to (0,0) to
            // (20,0), then the arc on oval (0,0,40,40) from -90° sweeping -90° ends at (0,20), so
            // only the area outside the circle is filled.
            path.moveTo(0, this.topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(this.topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, this.topLeftRadius * 2, this.topLeftRadius * 2), -90f, -90f);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int viewWidth = this.getWidth();
            Path path = new Path();
            path.moveTo(viewWidth - this.topRightRadius, 0);
            path.lineTo(viewWidth, 0);
            path.lineTo(viewWidth, this.topRightRadius);
            // The arc runs from the oval's right point (w, r) back to its top point (w − r, 0);
            // for w = 100 and r = 20 the oval is (60,0,100,40).
            path.arcTo(new RectF(viewWidth - this.topRightRadius * 2, 0, viewWidth, this.topRightRadius * 2), 0, -90f);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (this.bottomLeftRadius > 0) {
            int viewHeight = getHeight();
            Path path = new Path();
            path.moveTo(0, viewHeight - this.bottomLeftRadius);
            path.lineTo(0, viewHeight);
            path.lineTo(this.bottomLeftRadius, viewHeight);
            // The arc runs from the oval's bottom point (r, h) to its left point (0, h − r),
            // closing the bottom-left sliver.
            path.arcTo(new RectF(0, viewHeight - this.bottomLeftRadius * 2, this.bottomLeftRadius * 2, viewHeight), 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (this.bottomRightRadius > 0) {
            int viewHeight = this.getHeight();
            int viewWidth = this.getWidth();
            Path path = new Path();
            path.moveTo(viewWidth - this.bottomRightRadius, viewHeight);
            path.lineTo(viewWidth, viewHeight);
            path.lineTo(viewWidth, viewHeight - this.bottomRightRadius);
            // The arc runs from the right point (w, h − r) to the bottom point (w − r, h).
            path.arcTo(new RectF(viewWidth - this.bottomRightRadius * 2, viewHeight - this.bottomRightRadius * 2, viewWidth, viewHeight), 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer is needed because DST_OUT drawn straight onto the shared canvas would also
        // erase what was already drawn beneath this view, not just the children's pixels.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        // Corners are cut after super.dispatchDraw so they remove the children's finished pixels;
        // cutting them first would leave nothing to erase.
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);

        // Restoring composites the layer, with its erased corners, onto the canvas underneath.
        canvas.restore();
    }

}
