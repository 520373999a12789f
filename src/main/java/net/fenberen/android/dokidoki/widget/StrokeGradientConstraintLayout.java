/*
 * Draws a rounded fill and then a rounded outline in dispatchDraw, before the children, so both
 * appear behind the content. The two corner radii and the showBackground switch are plain fields
 * changed through the setters. None of the setters requests a redraw, so a change shows on the
 * next draw. Both the stroke and the fill color start as 0, which is fully transparent ARGB.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * 带圆角背景和圆角描边的 ConstraintLayout，圆角大小可以在代码中调整
 */
public final class StrokeGradientConstraintLayout extends ConstraintLayout {

    private static final int gradientSteps = 2;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In the layout editor, fixed pixel values replace the dp conversion from DisplayUtils, for
     * both radii and for the stroke width below.
     */
    private float cornerRadius = isInEditMode() ? 5f : DisplayUtils.dpToPxF(10f);
    private float bgCornerRadius = isInEditMode() ? 5f : DisplayUtils.dpToPxF(10f);
    private boolean showBackground = true;

    public StrokeGradientConstraintLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public StrokeGradientConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeGradientConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every slot stays 0, and slot 0 of each array becomes the stroke or fill color at the end
        // of the constructor.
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
        strokePaint.setColor(strokeColors[0]);
        gradientPaint.setColor(bgColors[0]);
    }

    // default-argument constructor: mask bit 2 drops attrs, bit 4 drops defStyleAttr
    public StrokeGradientConstraintLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 1, for context, is not checked, so context is always passed through.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final float getRound() {
        return cornerRadius;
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
    public void dispatchDraw(Canvas canvas) {
        // In the layout editor only the children are drawn, without the fill or the outline.
        if (isInEditMode()) {
            super.dispatchDraw(canvas);
            return;
        }
        if (showBackground) {
            if (canvas != null) {
                // The fill is inset 1 px on every side and uses bgCornerRadius.
                canvas.drawRoundRect(new RectF(1f, 1f, getWidth() - 1f, getHeight() - 1f), bgCornerRadius, bgCornerRadius, gradientPaint);
            }
            if (canvas != null) {
                // A stroke is centered on its path, so a path inset by half the stroke width keeps
                // the whole line inside the view. For example, 1 dp at density 3 is 3 px, the path
                // runs 1.5 px in, and the line covers 0 to 3 px.
                canvas.drawRoundRect(new RectF(strokePaint.getStrokeWidth() / 2f, strokePaint.getStrokeWidth() / 2f, getWidth() - (strokePaint.getStrokeWidth() / 2f), getHeight() - (strokePaint.getStrokeWidth() / 2f)), cornerRadius, cornerRadius, strokePaint);
            }
        } else {
            if (canvas != null) {
                // With showBackground false, neither shape is drawn; the whole canvas is painted
                // with the transparent backgroundPaint instead.
                canvas.drawPaint(this.backgroundPaint);
            }
        }
        super.dispatchDraw(canvas);
    }
}
