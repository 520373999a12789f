/*
 * Adds to StrokeTextView a way to replace the background with a solid rounded rectangle.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import net.fenberen.android.lib_core.browser.UIUtils;

public class RoundCornerStrokeTextView extends StrokeTextView {

    public RoundCornerStrokeTextView(Context context) {
        super(context);
    }

    public RoundCornerStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The radius is in dp and converted through UIUtils.dip2Px; the eight values are x/y radius
     * pairs for the four corners, all equal, and the null inset and inner radii make a filled
     * shape rather than a ring.
     */
    public void setCornerBackground(int radius, int color) {
        float radiusPx = UIUtils.dip2Px(getContext(), radius);
        float[] outerR = new float[]{radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(color);
        setBackgroundDrawable(drawable);
    }


}
