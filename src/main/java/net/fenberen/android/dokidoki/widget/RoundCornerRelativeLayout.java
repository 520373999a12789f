/*
 * Gives a RelativeLayout four separately rounded corners by drawing its children into an offscreen
 * layer and then punching out each corner. The constructor reads the radii and builds a DST_OUT
 * paint. dispatchDraw saves a layer, draws the children, and fills each corner's area outside its
 * quarter circle with that paint. Restoring the layer lets the content behind the view show in the
 * corners. A radius of 0 skips that corner.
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
import android.widget.RelativeLayout;

import net.fenberen.android.dokidoki.R;

/**
 * 可以设置四边不同角度的圆角，统一用视图背后的颜色
 * 实现原理是继承ViewGroup类，重写dispatchDraw方法，使用PorterDuffXfermode在原图层上，画出四个角
 */

public class RoundCornerRelativeLayout extends RelativeLayout {
    /**
     * Under DST_OUT only the paint's alpha counts; an opaque fill removes the covered pixels
     * entirely, whatever its color.
     */
    private Paint cornerPaint;
    private Paint layerPaint;
    /**
     * Radii are pixel values; they stay 0 when the view is created without attributes.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public RoundCornerRelativeLayout(Context context) {
        this(context, null);
    }


    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerConstraintLayout);
            // The value at index 2 is the default for the four per-corner indices 3, 4, 0 and 1,
            // each used only when set.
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
        // Without an xfermode the layer is merged back with normal alpha blending when restored.
        layerPaint.setXfermode(null);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (this.topLeftRadius > 0) {
            Path path = new Path();
            // Example with r = 20: lines from (0,20) to (0,0) to (20,0), then the arc of oval
            // (0,0,40,40) sweeps from its top point back to (0,20), closing the corner sliver.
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
            // The sweep goes from angle 0, the point (w, r), counter-clockwise to the oval's top
            // point (w − r, 0).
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
            // The sweep starts at the bottom point (r, h) and ends at the left point (0, h − r).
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
            // The sweep starts at the right point (w, h − r) and ends at the bottom point (w − r,
            // h).
            path.arcTo(new RectF(viewWidth - this.bottomRightRadius * 2, viewHeight - this.bottomRightRadius * 2, viewWidth, viewHeight), 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer confines the erasing to this view's own pixels; without it DST_OUT
        // would also cut through anything drawn earlier on the same canvas.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        // These must follow super.dispatchDraw so the children are already in the layer when the
        // corners are erased.
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);

        // Merges the layer, minus its corners, back onto the parent canvas.
        canvas.restore();
    }

}
