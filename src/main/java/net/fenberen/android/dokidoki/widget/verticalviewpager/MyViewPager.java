package net.fenberen.android.dokidoki.widget.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager base of the vertical pagers (video detail, lottery banner) with an adjustable page
 * scroll duration and fling threshold.
 */
public class MyViewPager extends ViewPager {

    /** Page change callbacks of the video detail pager. */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /**
     * Both startScroll forms replace the duration ViewPager passes with the set one (250 ms by
     * default), so every page change takes the same time.
     */
    private static class DurationScroller extends Scroller {
        int duration = 250;

        DurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    private DurationScroller scroller;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Duration in ms of a page change scroll. */
    public void setScrollSpeed(int duration) {
        try {
            // The scroller is put into ViewPager's private mScroller field once; later calls only
            // change the duration. Reflection errors are printed and otherwise ignored.
            if (scroller == null) {
                scroller = new DurationScroller(getContext());
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(this, scroller);
            }
            scroller.duration = duration;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Fling speed (px/s) above which a swipe turns the page; 0 or less keeps the default. */
    public void setMinimumVelocity(int minimumVelocity) {
        if (minimumVelocity <= 0) {
            return;
        }
        try {
            // Written into ViewPager's private mMinimumVelocity field on every call; errors are
            // printed and ignored.
            Field field = ViewPager.class.getDeclaredField("mMinimumVelocity");
            field.setAccessible(true);
            field.setInt(this, minimumVelocity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
