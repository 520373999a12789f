package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height follows its width by a fixed width:height ratio (height = width /
 * ratio, square by default).
 */
public class AspectRatioRelatvieLayout extends RelativeLayout {

    private float ratio = 1f;

    public AspectRatioRelatvieLayout(Context context) {
        super(context);
    }

    public AspectRatioRelatvieLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A value of 0 or less switches the ratio off.
     */
    public void setAspectRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 0, as under an unspecified spec, or a non-positive ratio leaves the parent's
        // height spec alone.
        if (width > 0 && ratio > 0) {
            // For example, width 300 with ratio 1.5 gives height 200. The cast truncates any
            // fraction.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
