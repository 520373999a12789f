/*
 * A vertical banner pager that pages only when code tells it to, with a fade enabled and each
 * scroll taking a fixed time.
 */
package net.fenberen.android.dokidoki.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import net.fenberen.android.dokidoki.widget.verticalviewpager.VerticalViewPager;

/**
 * Banner view pager for turn table dialog. Does not support touching.
 *
 */

public final class TurnTableDialogBannerViewPager extends VerticalViewPager {

    /**
     * Both startScroll overloads ignore any requested duration and use scrollDuration, so every
     * scroll takes 2000 ms.
     */
    public final class FixedDurationScroller extends Scroller {

        private int scrollDuration = 2000;

        public FixedDurationScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }


    public TurnTableDialogBannerViewPager(Context context) {
        this(context, null);
    }

    public TurnTableDialogBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollSpeed(2000);
        fadeEnabled = true;

    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Neither handling nor intercepting touches, so swipes never move the banner.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
