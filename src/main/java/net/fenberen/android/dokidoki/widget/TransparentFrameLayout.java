package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Overlay container (danmu, popups, loading) that is transparent to touches: its children get the
 * taps on them, every other touch goes on to the views below.
 */
public class TransparentFrameLayout extends FrameLayout {

    public TransparentFrameLayout(Context context) {
        super(context);
    }

    public TransparentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransparentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false means this layout never consumes a touch its children did not take, so the
     * gesture goes on to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
