/*
 * Draws a rounded gradient fill and a rounded gradient outline behind its children in
 * dispatchDraw. Both paints carry LinearGradient shaders. The constructor installs zero-length,
 * all-zero-color shaders; setBgGradient and setStrokeGradient then replace them with gradients
 * spanning the view's current width. Because those shaders are built from getWidth() at call time,
 * they should be set after layout and set again if the size changes. Unlike the other stroke
 * layouts, there is no layout-editor branch.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.fenberen.android.lib_core.util.DisplayUtils;

public final class StrokeGradientRelativeLayout extends RelativeLayout {

    private static final int gradientSteps = 2;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Colors of the current fill gradient; setBgGradient replaces the array.
     */
    private int[] gradientColors;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cornerRadius = DisplayUtils.dpToPxF(10f);
    private float bgCornerRadius = DisplayUtils.dpToPxF(10f);
    private boolean showBackground = true;

    public StrokeGradientRelativeLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public StrokeGradientRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeGradientRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int[] strokeColors = new int[gradientSteps];
        for (int i = 0; i < gradientSteps; i++) {
            strokeColors[i] = 0;
        }
        int[] bgColors = new int[gradientSteps];
        for (int i = 0; i < gradientSteps; i++) {
            bgColors[i] = 0;
        }
        this.gradientColors = bgColors;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DisplayUtils.dpToPxF(1f));
        // Placeholder shaders from (0,0) to (0,0) with two zero colors, in place until the setters
        // are called.
        strokePaint.setShader(new LinearGradient(0f, 0f, 0f, 0f, strokeColors, null, Shader.TileMode.CLAMP));
        gradientPaint.setShader(new LinearGradient(0f, 0f, 0f, 0f, bgColors, null, Shader.TileMode.CLAMP));
        backgroundPaint.setColor(Color.TRANSPARENT);
    }

    // default-argument constructor: mask bit 2 drops attrs, bit 4 drops defStyleAttr
    public StrokeGradientRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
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

    /**
     * Sets the fill colors and the fill corner radius. With more than one color, a horizontal
     * gradient spans 0 to the current width, and a null positions array spaces the colors evenly:
     * {A, B, C} at width 300 puts B at 150. A single color is passed as both ends, which gives a
     * solid fill. An empty array takes the else branch and throws ArrayIndexOutOfBoundsException
     * at colors[0].
     */
    public final void setBgGradient(@NonNull int[] colors, float round) {
        this.gradientColors = colors;
        this.bgCornerRadius = round;
        if (gradientColors.length > 1) {
            gradientPaint.setShader(new LinearGradient(0f, 0f, (float) getWidth(), 0f, gradientColors, null, Shader.TileMode.CLAMP));
        } else {
            gradientPaint.setShader(new LinearGradient(0f, 0f, (float) getWidth(), (float) getHeight(), colors[0], colors[0], Shader.TileMode.CLAMP));
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Fill first and outline second, so the outline is painted over the fill's edge; both come
        // before the children.
        if (showBackground) {
            if (canvas != null) {
                canvas.drawRoundRect(new RectF(1f, 1f, getWidth() - 1f, getHeight() - 1f), bgCornerRadius, bgCornerRadius, gradientPaint);
            }
            if (canvas != null) {
                // Inset by half the stroke width so the centered stroke stays fully inside the
                // view. The stroke width can change through setStrokeGradient, and this inset
                // follows it.
                canvas.drawRoundRect(new RectF(strokePaint.getStrokeWidth() / 2f, strokePaint.getStrokeWidth() / 2f, getWidth() - (strokePaint.getStrokeWidth() / 2f), getHeight() - (strokePaint.getStrokeWidth() / 2f)), cornerRadius, cornerRadius, strokePaint);
            }
        } else {
            if (canvas != null) {
                // With showBackground false, neither shape is drawn and the transparent
                // backgroundPaint covers the whole canvas.
                canvas.drawPaint(backgroundPaint);
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Sets the stroke width in px as given, the outline's corner radius, and its shader. The color
     * rules match setBgGradient: several colors form a horizontal gradient across the current
     * width, one color draws a solid line, and an empty array throws. Neither this nor
     * setBgGradient calls invalidate.
     */
    public final void setStrokeGradient(float width, @NonNull int[] colors, float round) {
        this.strokePaint.setStrokeWidth(width);
        this.cornerRadius = round;
        if (colors.length > 1) {
            strokePaint.setShader(new LinearGradient(0f, 0f, (float) getWidth(), 0f, colors, null, Shader.TileMode.CLAMP));
        } else {
            strokePaint.setShader(new LinearGradient(0f, 0f, (float) getWidth(), (float) getHeight(), colors[0], colors[0], Shader.TileMode.CLAMP));
        }
    }
}
