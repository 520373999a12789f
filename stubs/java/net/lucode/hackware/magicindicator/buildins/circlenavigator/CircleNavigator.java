// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

/** Row of outlined circles; the selected one is filled. */
public class CircleNavigator extends View implements IPagerNavigator {

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;
    private int circleSpacing;
    private int circleCount;
    private int circleColor = 0xFFFFFFFF;
    private int currentIndex;

    public CircleNavigator(Context context) {
        super(context);
        radius = UIUtil.dip2px(context, 3);
        circleSpacing = UIUtil.dip2px(context, 8);
    }

    public void setCircleCount(int count) {
        circleCount = count;
        requestLayout();
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = circleCount * radius * 2 + Math.max(circleCount - 1, 0) * circleSpacing + getPaddingLeft() + getPaddingRight();
        int h = radius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(circleColor);
        float cy = getHeight() / 2f;
        float x = getPaddingLeft() + radius;
        for (int i = 0; i < circleCount; i++) {
            paint.setStyle(i == currentIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, cy, radius, paint);
            x += radius * 2 + circleSpacing;
        }
    }

    /**
     * This is empty, so the filled circle jumps on selection, whereas the library's
     * CircleNavigator slides it with the scroll offset.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
