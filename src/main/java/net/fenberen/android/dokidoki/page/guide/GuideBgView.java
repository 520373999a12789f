/*
 * Draws a rounded-rectangle bubble with a triangular pointer, first with a fill paint and then
 * with an outline paint. The pointer sits on the top edge when location is 0 and on the bottom
 * edge otherwise. Its tip is shifted horizontally from the center by offset, which onDraw clamps
 * so the pointer stays clear of the corners. Changing offset or location invalidates the view so
 * the new shape is drawn; the arrow size setters do not.
 */
package net.fenberen.android.dokidoki.page.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.fenberen.android.lib_core.util.DisplayUtils;

public final class GuideBgView extends View {
    /**
     * Anti-aliased, so curved corners and arrow edges are smoothed.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Outline paint; its stroke width is strokeWidth, set in the constructor.
     */
    private final Paint strokePaint;
    /**
     * 1dp converted to pixels; onDraw insets the shape by this amount so the outline is not
     * clipped at the view edges.
     */
    private final float strokeWidth;
    /**
     * Corner radius of 8dp; each corner arc is drawn inside a square of side 2 * radius.
     */
    private final float radius;
    /**
     * Width of the pointer's base along the bubble edge.
     */
    private float arrowWidth;
    /**
     * How far the pointer sticks out past the bubble body; the body edge on the pointer side is
     * moved inward by this amount.
     */
    private float arrowHeight;
    /**
     * Horizontal shift of the pointer tip from the bubble's center; positive values move it right.
     */
    private float offset;
    /**
     * 0 puts the pointer on the top edge; any other value puts it on the bottom edge.
     */
    private int location;

    public final Paint getFillPaint() {
        return this.fillPaint;
    }

    public final Paint getStrokePaint() {
        return this.strokePaint;
    }

    public final float getStrokeWidth() {
        return this.strokeWidth;
    }

    public final float getRadius() {
        return this.radius;
    }

    public final float getArrowWidth() {
        return this.arrowWidth;
    }

    /**
     * Does not invalidate, so the new width appears only on the next draw.
     */
    public final void setArrowWidth(float arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    public final float getArrowHeight() {
        return this.arrowHeight;
    }

    public final void setArrowHeight(float arrowHeight) {
        this.arrowHeight = arrowHeight;
    }

    public final float getOffset() {
        return this.offset;
    }

    public final void setOffset(float value) {
        this.offset = value;
        this.invalidate();
    }

    public final int getLocation() {
        return this.location;
    }

    public final void setLocation(int value) {
        this.location = value;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            float stroke = this.strokeWidth;
            // A stroke is centered on its path, so half of it would fall outside the view at x =
            // 0; with a 3px stroke the shape starts 1.5px in.
            canvas.translate(stroke / 2.0F, stroke / 2.0F);
        }

        // Subtracting the full stroke keeps half of it inside on the right and bottom edges as
        // well.
        float width = (float)this.getWidth() - this.strokeWidth;
        float height = (float)this.getHeight() - this.strokeWidth;
        // Each corner rectangle bounds the quarter circle that arcTo draws at that corner.
        RectF rectLT = new RectF(0.0F, 0.0F, this.radius * 2.0F, this.radius * 2.0F);
        RectF rectRT = new RectF(width - this.radius * 2.0F, 0.0F, width * 1.0F, this.radius * 2.0F);
        RectF rectRB = new RectF(width - this.radius * 2.0F, height - this.radius * 2.0F, width * 1.0F, height * 1.0F);
        RectF rectLB = new RectF(0.0F, height - this.radius * 2.0F, this.radius * 2.0F, height * 1.0F);
        // Limits the offset so the pointer's right base corner stays 10dp from the right edge:
        // with width 300px, 10dp = 30px and arrowWidth 45px, the limit is 150 - 30 - 22.5 = 97.5,
        // which puts the base at 270. setOffset stores the clamped value and requests another
        // draw.
        if (offset > width / 2.0F - DisplayUtils.dpToPxF(10.0F) - this.arrowWidth / 2.0F) {
            this.setOffset(width / 2.0F - DisplayUtils.dpToPxF(10.0F) - this.arrowWidth / 2.0F);
        }

        // Mirror of the bound above, keeping the left base corner 10dp from the left edge.
        if (offset < -(width / 2.0F - DisplayUtils.dpToPxF(10.0F) - this.arrowWidth / 2.0F)) {
            this.setOffset(-(width / 2.0F - DisplayUtils.dpToPxF(10.0F) - this.arrowWidth / 2.0F));
        }

        Path triMidTPath;
        if (this.location == 0) {
            triMidTPath = new Path();
            // Top corners move down by arrowHeight, so the body starts below the pointer tip at y
            // = 0.
            rectLT.top += this.arrowHeight;
            rectLT.bottom += this.arrowHeight;
            rectRT.top += this.arrowHeight;
            rectRT.bottom += this.arrowHeight;
            // The path runs clockwise: top-left arc, then the top edge through the pointer's left
            // base, tip and right base, then the right side and the bottom. close() joins the last
            // point back up the left side.
            triMidTPath.arcTo(rectLT, -180.0F, 90.0F);
            triMidTPath.lineTo(width / 2.0F - this.arrowWidth / 2.0F + offset, this.arrowHeight);
            triMidTPath.lineTo(width / 2.0F + offset, 0.0F);
            triMidTPath.lineTo(width / 2.0F + this.arrowWidth / 2.0F + offset, this.arrowHeight);
            triMidTPath.lineTo(width - this.radius, this.arrowHeight);
            triMidTPath.arcTo(rectRT, -90.0F, 90.0F);
            triMidTPath.lineTo(width, height - this.radius);
            triMidTPath.arcTo(rectRB, 0.0F, 90.0F);
            // arcTo adds a straight line from the current point to the start of the arc, so the
            // bottom edge meets the bottom-left arc.
            triMidTPath.lineTo(this.radius * 2.0F, height);
            triMidTPath.arcTo(rectLB, 90.0F, 90.0F);
            triMidTPath.close();
            // The fill is drawn before the outline so the outline stays visible on top.
            if (canvas != null) {
                canvas.drawPath(triMidTPath, this.fillPaint);
            }

            if (canvas != null) {
                canvas.drawPath(triMidTPath, this.strokePaint);
            }
        } else {
            triMidTPath = new Path();
            // Bottom corners move up by arrowHeight, so the pointer tip touches y = height.
            rectLB.top -= this.arrowHeight;
            rectLB.bottom -= this.arrowHeight;
            rectRB.top -= this.arrowHeight;
            rectRB.bottom -= this.arrowHeight;
            triMidTPath.arcTo(rectLT, -180.0F, 90.0F);
            triMidTPath.lineTo(width - this.radius, 0.0F);
            triMidTPath.arcTo(rectRT, -90.0F, 90.0F);
            // Ends at the start of the raised bottom-right arc.
            triMidTPath.lineTo(width, height - this.radius - this.arrowHeight);
            triMidTPath.arcTo(rectRB, 0.0F, 90.0F);
            // The bottom edge is traced right to left, so the pointer points come in the order
            // right base, tip, left base.
            triMidTPath.lineTo(width / 2.0F + this.arrowWidth / 2.0F + offset, height - this.arrowHeight);
            triMidTPath.lineTo(width / 2.0F + offset, height);
            triMidTPath.lineTo(width / 2.0F - this.arrowWidth / 2.0F + offset, height - this.arrowHeight);
            triMidTPath.lineTo(this.radius * 2.0F, height - this.arrowHeight);
            triMidTPath.arcTo(rectLB, 90.0F, 90.0F);
            triMidTPath.close();
            if (canvas != null) {
                canvas.drawPath(triMidTPath, this.fillPaint);
            }

            if (canvas != null) {
                canvas.drawPath(triMidTPath, this.strokePaint);
            }
        }

    }

    /**
     * Sets up both paints and converts the fixed sizes from dp to pixels.
     */
    public GuideBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.fillPaint.setColor(Color.parseColor("#cc000000"));
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setColor(Color.parseColor("#fff115"));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokeWidth = DisplayUtils.dpToPxF(1.0F);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.radius = DisplayUtils.dpToPxF(8.0F);
        this.arrowWidth = DisplayUtils.dpToPxF(15.0F);
        this.arrowHeight = DisplayUtils.dpToPxF(8.0F);
    }

    // Default-argument constructor: bits of mask select the default attrs (2) and defStyleAttr (4)
    public GuideBgView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public GuideBgView(Context context, AttributeSet attrs) {
        // Mask 4 replaces defStyleAttr with 0.
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }

    public GuideBgView(Context context) {
        // Mask 6 is 2 | 4, so attrs becomes null and defStyleAttr becomes 0.
        this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
    }
}
