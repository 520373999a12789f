/*
 * Paints a rounded fill and a rounded outline behind its children by drawing them in dispatchDraw
 * before the children are drawn. The corner radii and the showBackground switch are set through
 * the setters and take effect on the next draw, since none of them calls invalidate. The two
 * zero-filled color arrays are not passed to any paint here, so the fill and the stroke use the
 * default Paint color.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.fenberen.android.lib_core.util.DisplayUtils;

public final class StrokeGradientFrameLayout extends FrameLayout {

    private static final int gradientSteps = 2;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBackground = true;
    /**
     * In the layout editor these are fixed 5 px, and the stroke width is 2 px instead of 1 dp.
     */
    private float cornerRadius = isInEditMode() ? 5f : DisplayUtils.dpToPxF(10f);
    private float bgCornerRadius = isInEditMode() ? 5f : DisplayUtils.dpToPxF(10f);

    public StrokeGradientFrameLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public StrokeGradientFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeGradientFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each array holds gradientSteps zeros.
        int[] strokeColors = new int[gradientSteps];
        for (int i = 0; i < gradientSteps; i++) {
            strokeColors[i] = 0;
        }
        int[] bgColors = new int[gradientSteps];
        for (int i = 0; i < gradientSteps; i++) {
            bgColors[i] = 0;
        }
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(isInEditMode() ? 2f : DisplayUtils.dpToPxF(1f));
        backgroundPaint.setColor(Color.TRANSPARENT);
    }

    // default-argument constructor: mask bit 2 drops attrs, bit 4 drops defStyleAttr
    public StrokeGradientFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 1, for context, is never checked, so context is always forwarded.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final float getRound() {
        return this.cornerRadius;
    }

    public final void setRound(float round) {
        this.cornerRadius = round;
    }

    public final boolean getShowBackground() {
        return this.showBackground;
    }

    public final void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public final float getBgRound() {
        return this.bgCornerRadius;
    }

    public final void setBgRound(float bgRound) {
        this.bgCornerRadius = bgRound;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // In the editor preview only the children are drawn.
        if (isInEditMode()) {
            super.dispatchDraw(canvas);
            return;
        }
        if (showBackground) {
            if (canvas != null) {
                // The fill is inset 1 px on each side and rounded by bgCornerRadius.
                canvas.drawRoundRect(new RectF(1f, 1f, getWidth() - 1f, getHeight() - 1f), bgCornerRadius, bgCornerRadius, gradientPaint);
            }
            if (canvas != null) {
                // The path is inset by half the stroke width because a stroke is centered on its
                // path. A 2 px stroke therefore runs from 0 to 2 px and is not cut at the view's
                // edges.
                canvas.drawRoundRect(new RectF(strokePaint.getStrokeWidth() / 2f, strokePaint.getStrokeWidth() / 2f, getWidth() - (strokePaint.getStrokeWidth() / 2f), getHeight() - (strokePaint.getStrokeWidth() / 2f)), cornerRadius, cornerRadius, strokePaint);
            }
        } else {
            if (canvas != null) {
                // When showBackground is false, the fill and the outline are replaced by painting
                // the whole canvas with a transparent color.
                canvas.drawPaint(this.backgroundPaint);
            }
        }
        super.dispatchDraw(canvas);
    }
}
