/*
 * Fills its bounds with a rounded rectangle painted by a top-to-bottom gradient of four fixed
 * colors. onMeasure sizes the rectangle to the measured size, and onDraw builds a new gradient
 * spanning the measured height on each draw.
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
import android.view.View;

import net.fenberen.android.lib_core.util.DisplayUtils;

public class DatiEventLinearGradientView extends View {
    Paint paint;
    RectF rect;

    int[] gradientColors;

    public DatiEventLinearGradientView(Context context) {
        super(context);
        init();
    }

    public DatiEventLinearGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DatiEventLinearGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        paint = new Paint();
        rect = new RectF();
        gradientColors = new int[]{Color.parseColor("#430555"), Color.parseColor("#0a0b2f"), Color.parseColor("#31125b"), Color.parseColor("#4444b4")};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null positions spread the four colors evenly from top to bottom; REPEAT only matters
        // outside that span.
        LinearGradient gradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), gradientColors, null, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        // Corners are rounded by 20dp on both axes.
        canvas.drawRoundRect(rect, DisplayUtils.dpToPx(20.f), DisplayUtils.dpToPx(20.f), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Set after super.onMeasure so the rectangle matches the final measured size.
        rect.left = 0;
        rect.top = 0;
        rect.right = getMeasuredWidth();
        rect.bottom = getMeasuredHeight();
    }
}
