/*
 * ViewPager subclass that pages vertically. It swaps touch coordinates so the horizontal paging
 * logic in MyViewPager reacts to vertical drags, and a page transformer moves each page off the
 * horizontal axis onto the vertical one. An optional fade hides pages more than one page away.
 */
package net.fenberen.android.dokidoki.widget.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends MyViewPager {

    public boolean fadeEnabled = false;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();
    }

    private void initPager() {
        setPageTransformer(false, new FadePageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private class FadePageTransformer implements MyViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            if (fadeEnabled) {
                // With fading on, pages beyond one page away on either side get alpha 0. At
                // position 0.5 a page shifts left by half its width and down by half its height,
                // which cancels the pager's horizontal offset.
                if (position < -1) {
                    view.setAlpha(0);
                } else if (position <= 1) {
                    view.setAlpha(1);
                    view.setTranslationX(view.getWidth() * -position);
                    view.setTranslationY(view.getHeight() * position);
                } else {
                    view.setAlpha(0);
                }
            } else {
                view.setAlpha(1);
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(view.getHeight() * position);
            }
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Maps the point's vertical fraction to a horizontal one and the reverse: on a 1080x1920
        // pager, (540, 480) becomes (270, 960).
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Swapping twice restores the original point, because the mapping is its own inverse.
        swapXY(ev);
        boolean intercepted = super.onInterceptTouchEvent(ev);
        swapXY(ev); // return touch coordinates to original reference frame for any child views
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Here the event stays swapped afterwards; it is not swapped back as in
        // onInterceptTouchEvent.
        return super.onTouchEvent(swapXY(ev));
    }
}
