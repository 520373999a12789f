/*
 * A ViewPager that stops its parent from intercepting touches unless a move is mainly vertical and
 * longer than 6dp. Horizontal drags stay with the pager, and vertical ones can go to the parent.
 */
package net.fenberen.android.dokidoki.page.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import net.fenberen.android.lib_core.util.DisplayUtils;

public class SwipeLayoutInnerViewPager extends ViewPager {
    private float downY;
    private float downX;

    public SwipeLayoutInnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Set on every event first, so the parent stays blocked unless the vertical test below
        // releases it.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float x = ev.getX();
                // If 6dp is 18px, a move of 20px down and 5px across releases the parent; any
                // other move keeps it blocked.
                if (Math.abs(y - downY) > Math.abs(x - downX) &&
                        Math.abs(y - downY) > DisplayUtils.dpToPx(6)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
