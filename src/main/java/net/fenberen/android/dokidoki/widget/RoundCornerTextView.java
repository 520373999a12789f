package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Text label on a filled rounded rectangle (topic tags).
 */
public class RoundCornerTextView extends AppCompatTextView {

    public RoundCornerTextView(Context context) {
        super(context);
    }

    public RoundCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param radiusDp corner radius in dp */
    public void setRoundBackground(int radiusDp, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(DisplayUtils.dpToPx(radiusDp));
        // Each call replaces the background with a new drawable; the radius is given in dp and
        // converted to pixels.
        setBackground(drawable);
    }
}
