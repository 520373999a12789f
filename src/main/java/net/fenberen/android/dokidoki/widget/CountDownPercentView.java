/*
 * A FrameLayout with no behavior of its own; each constructor only forwards to the matching
 * FrameLayout constructor, so it lays out children like a plain FrameLayout.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CountDownPercentView extends FrameLayout {
    public CountDownPercentView(Context context) {
        super(context);
    }

    public CountDownPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownPercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
