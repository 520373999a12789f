/*
 * Turns the horizontal BannerViewPager into a vertical one by handing touches to the parent class
 * with x and y swapped and rescaled, so vertical swipes drive it as horizontal ones would; both
 * constructors set a SlidePageTransformer for the pages.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.fenberen.android.dokidoki.widget.verticalviewpager.SlidePageTransformer;

public class VerticalBannerViewPager extends BannerViewPager {

    public VerticalBannerViewPager(Context context) {
        super(context);
        setPageTransformer(false, new SlidePageTransformer());
    }

    public VerticalBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new SlidePageTransformer());
    }

    /**
     * Swap the x and y coordinates of your touch event.
     */
    protected MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Each coordinate keeps its fraction of the view's size; e.g. in a 200 x 400 view the
        // point (100, 100) becomes (50, 200).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        // The event is changed in place, so swapping twice brings back the original point.
        ev.setLocation(newX, newY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev); // return touch coordinates to original reference frame for any child views
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
