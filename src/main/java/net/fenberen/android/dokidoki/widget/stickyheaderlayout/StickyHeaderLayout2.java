/*
 * Vertical layout that collapses a header above a tab strip and a ViewPager by scrolling itself,
 * acting as nested scrolling parent for the scrolling children inside the pages. Vertical drags
 * and flings first move the layout's own scrollY between 0 and maxScrollY, and only then the
 * child. One OverScroller carries a header fling and then hands leftover downward velocity to the
 * registered RecyclerView, while a scroll listener on that RecyclerView flings the header back
 * open when upward scrolling reaches the list's top. Touch dispatch flags horizontal swipes so
 * that pager swipes leave the header still. With needNestedScroll off, every override falls back
 * to plain LinearLayout behavior.
 */
package net.fenberen.android.dokidoki.widget.stickyheaderlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Callers must add getOnScrollListener() to the page RecyclerViews and pass the visible one to
 * setCurrentRecyclerView; while currentRecyclerView is null, the listener returns early and the
 * fling handoff in computeScroll is skipped.
 */
public class StickyHeaderLayout2 extends LinearLayout implements NestedScrollingParent, StickyHeaderMarker {

    public static final int TINT_LIGHT_TRANSLUCENT = Color.parseColor("#7fffffff");
    public static final int TINT_LIGHT = Color.parseColor("#ffffff");
    public static final int TINT_LIGHT_DEFAULT = Color.parseColor("#ffffff");
    public static final int TINT_DARK_TRANSLUCENT = Color.parseColor("#7f000000");
    public static final int TINT_DARK = Color.parseColor("#000000");
    public static final int TINT_DARK_DEFAULT = Color.parseColor("#000000");
    /**
     * Margin below maxScrollY inside which scrollTo already applies the collapsed look.
     */
    public static final int SCROLL_THRESHOLD_PX = DisplayUtils.dpToPx(5.0F);

    protected OverScroller scroller;
    protected int touchSlop;

    protected View headerView;
    protected PagerSlidingTabStrip tabStrip;
    protected View overlayView;
    protected ViewPager viewPager;
    protected float downX = 0.0f;
    protected float downY = 0.0f;

    protected int headerHeight;
    /**
     * Largest scrollY, equal to header height minus tab strip height; it is set in onMeasure and
     * scrollTo clamps to it.
     */
    protected int maxScrollY;
    /**
     * Last scroller Y already applied to the RecyclerView during auto-scroll, so each frame
     * scrolls only the difference.
     */
    protected int lastScrollY;
    protected boolean isFlinging = false;
    protected boolean isAutoScrolling = false;
    /**
     * Direction of the last fling or RecyclerView delta; true means positive dy, content moving up
     * and the header collapsing.
     */
    protected boolean isFlingDown = true;
    protected RecyclerView currentRecyclerView;
    /**
     * Start time of the current scroll-speed window; 0 means no window is open, and onScrolled
     * opens one.
     */
    protected long lastScrollTime = 0;
    protected int accumulatedScrollDy = 0;
    protected boolean changeColor = false;
    protected boolean needNestedScroll = true;

    /**
     * Set once a move goes farther sideways than vertically and beyond touch slop; it is cleared
     * only on ACTION_DOWN or in resetState.
     */
    protected boolean isHorizontalSwipe = false;

    public StickyHeaderLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);

        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        vc.getScaledMaximumFlingVelocity();
        vc.getScaledMinimumFlingVelocity();
    }

    /**
     * Runs when a child starts a nested scroll and drops any header fling or list auto-scroll, so
     * a new gesture takes over from a running animation.
     */
    private void resetState() {
        if (!needNestedScroll) return;

        lastScrollY = 0;
        isFlinging = false;
        isAutoScrolling = false;
        isHorizontalSwipe = false;

        // 停止Scroller的滚动
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    @Override
    public void computeScroll() {
        if (!needNestedScroll) {
            super.computeScroll();
            return;
        }

        // Two phases share the scroller: first it flings the layout's own scrollY, then for a
        // downward fling it is restarted to feed the leftover velocity to the RecyclerView.
        if (isFlinging) {
            // 处理Header的fling
            if (getScrollY() >= maxScrollY && isFlingDown) {
                // Header已经完全滚出
                isFlinging = false;
                // 停止Scroller
                scroller.forceFinished(true);
            }

            // Each frame moves to the scroller's position, and scrollTo clamps that position to
            // the range 0 to maxScrollY.
            if (scroller.computeScrollOffset()) {
                scrollTo(0, scroller.getCurrY());
                postInvalidateOnAnimation();
            } else {
                // An upward fling ends here with the header shown; only downward flings continue
                // into the list.
                if (!isFlingDown)
                    return;
                // Header的fling结束，开始RV的滚动
                isFlinging = false;
                int vy = (int) scroller.getCurrVelocity();
                if (vy != 0 && currentRecyclerView != null) {
                    isAutoScrolling = true;
                    lastScrollY = currentRecyclerView.getScrollY();
                    // Only differences between successive positions are used below, so the start
                    // value only anchors lastScrollY.
                    scroller.fling(0, currentRecyclerView.getScrollY(), 0, vy, 0, 0, 0, vy);
                    postInvalidateOnAnimation();
                }
            }

        } else if (isAutoScrolling) {
            // Example: scroller Y going 0, 40, 75 with lastScrollY starting at 0 scrolls the list
            // by 40, then by 35.
            if (scroller.computeScrollOffset() && currentRecyclerView != null) {
                // 直接滚动RV
                currentRecyclerView.scrollBy(0, scroller.getCurrY() - lastScrollY);
                lastScrollY = scroller.getCurrY();
                postInvalidateOnAnimation();
            } else {
                // RV自动滚动结束
                isAutoScrolling = false;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!needNestedScroll) {
            return super.dispatchTouchEvent(ev);
        }
        // Only records gesture direction; every event still goes to super.
        switch (ev.getActionMasked()) {

            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                isHorizontalSwipe = false;
            }
            break;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!isHorizontalSwipe) {
                    // Example: with touch slop 24, a move of dx 30, dy 10 sets the flag and dx 20
                    // does not; once set, the flag holds for the rest of the gesture.
                    isHorizontalSwipe = Math.abs(dy) < Math.abs(dx) && Math.abs(dx) > touchSlop;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return scrollListener;
    }

    /**
     * Times how fast the list scrolls upward so the header can be flung open when the list reaches
     * its top.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (!needNestedScroll) {
                return;
            }
            if (currentRecyclerView == null) {
                return;
            }
            super.onScrollStateChanged(recyclerView, newState);
            if (lastScrollTime == 0) return;

            // Runs on any state change, once the last delta was upward and the list cannot scroll
            // further up. Example: -600 px over 300 ms gives -600*1.3*1000/300 = -2600, halved to
            // -1300, which flings scrollY toward 0.
            if (!isFlingDown && getScrollY() >= 0 && !ViewCompat.canScrollVertically(recyclerView, -1)) {
                long timeDistance = System.currentTimeMillis() - lastScrollTime;
                int velocityY = (int) (accumulatedScrollDy * 1.3f * 1000.f / timeDistance);
                velocityY /= 2;
                scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxScrollY);
                isFlinging = true;
                postInvalidateOnAnimation();
            }
            // Closes the window so the next scroll starts a fresh measurement.
            lastScrollTime = 0;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!needNestedScroll) {
                return;
            }
            if (currentRecyclerView == null) {
                return;
            }
            super.onScrolled(recyclerView, dx, dy);
            // The first delta after the window closed starts the timing and a fresh sum.
            if (lastScrollTime == 0) {
                lastScrollTime = System.currentTimeMillis();
                accumulatedScrollDy = 0;
            }
            accumulatedScrollDy += dy;
            isFlingDown = dy > 0;
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!needNestedScroll) {
            return;
        }
        // onMeasure reads headerView and tabStrip without null checks, so both IDs must exist in
        // the layout.
        headerView = findViewById(R.id.stickheaderlayout_header);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.stickheaderlayout_stickyNav);

        overlayView = findViewById(R.id.toolbar);
        View viewPagerView = findViewById(R.id.stickheaderlayout_viewpager);
        if (viewPagerView instanceof ViewPager) {
            viewPager = (ViewPager) viewPagerView;
        } else {
            // Also thrown when no view has that ID, since null fails instanceof.
            throw new RuntimeException("stickheaderlayout_viewpager show used by ViewPager !");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!needNestedScroll) {
            return;
        }
        // Measure children first
        // 动态修改本身大小和ViewPager的大小
        View contentView = getChildAt(0);

        // Remeasures the first child with unbounded height, so its content is not squeezed to the
        // layout's height before the header height is read.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        contentView.measure(widthMeasureSpec, widthSpec);
        headerHeight = headerView.getMeasuredHeight();
        maxScrollY = headerHeight - tabStrip.getMeasuredHeight();

        // The pager gets the layout height minus the tab strip, so with the header scrolled away
        // it fills the rest exactly: a 1000 px layout with a 100 px strip gives a 900 px pager.
        int vpHeight = getMeasuredHeight() - tabStrip.getMeasuredHeight();
        int vpHeightSpec = MeasureSpec.makeMeasureSpec(vpHeight, MeasureSpec.EXACTLY);
        viewPager.measure(widthMeasureSpec, vpHeightSpec);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (!needNestedScroll) {
            return false;
        }
        if (isHorizontalSwipe) {
            return false;
        }
        isFlingDown = velocityY > 0;
        // When the header is already collapsed, returning false lets the child fling the list
        // itself.
        if (getScrollY() >= maxScrollY) {
            return false;
        }
        // Otherwise the layout takes the fling, and computeScroll later passes leftover downward
        // velocity to the list.
        fly((int) velocityY);
        isFlinging = true;
        return true;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (!needNestedScroll) {
            return;
        }
        if (isHorizontalSwipe) {
            // During a sideways swipe all vertical movement is swallowed, so neither the header
            // nor the list moves.
            consumed[1] = dy;
            return;
        }
        // Down means dy > 0 while the header is not fully hidden. Up means dy < 0 only once the
        // child cannot scroll further up, so the list returns to its top before the header
        // reappears.
        boolean shouldScrollDown = dy > 0 && getScrollY() < maxScrollY;
        boolean shouldScrollUp = dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1);
        if (shouldScrollDown || shouldScrollUp) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        if (!needNestedScroll) {
            return false;
        }
        // Every nested scroll a child starts is accepted, after any running animation is stopped.
        resetState();
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {

    }

    @Override
    public void onStopNestedScroll(View target) {

    }

    @Override
    public void scrollTo(int x, int y) {
        if (!needNestedScroll) {
            super.scrollTo(x, y);
            return;
        }
        // The lower clamp comes first; the look is chosen from y before the upper clamp, so any y
        // past maxScrollY also counts as collapsed.
        if (y < 0) {
            y = 0;
        }
        // Example: with maxScrollY 400 and a 15 px threshold, any y above 385 switches to the
        // collapsed look.
        if (y > (maxScrollY - SCROLL_THRESHOLD_PX)) {
            if (changeColor) {
                tabStrip.setTabColors(
                        TINT_DARK_TRANSLUCENT,
                        TINT_DARK,
                        TINT_DARK_DEFAULT);
                headerView.setVisibility(View.INVISIBLE);
            }
            if (overlayView != null) {
                overlayView.setVisibility(View.VISIBLE);
            }
        } else {
            if (changeColor) {
                tabStrip.setTabColors(
                        TINT_LIGHT_TRANSLUCENT,
                        TINT_LIGHT,
                        TINT_LIGHT_DEFAULT);
                headerView.setVisibility(View.VISIBLE);
            }
            if (overlayView != null) {
                overlayView.setVisibility(View.INVISIBLE);
            }
        }
        if (y > maxScrollY) {
            y = maxScrollY;
        }
        // Skips redundant scrolls once the value is clamped at a bound.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return true;
    }

    public void setChangeColor(boolean changeColor) {
        this.changeColor = changeColor;
    }

    public void setCurrentRecyclerView(RecyclerView currentRecyclerView) {
        this.currentRecyclerView = currentRecyclerView;
    }

    /**
     * Requests layout so that onMeasure runs again under the new mode.
     */
    public void setNeedNestedScroll(boolean needNestedScroll) {
        this.needNestedScroll = needNestedScroll;
        requestLayout();
    }

    public void fly(int velocityY) {
        // An upper bound of ten times maxScrollY lets the fling keep its speed past the collapse
        // point; scrollTo clamps the view, and computeScroll stops a downward fling there.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxScrollY * 10);
        postInvalidateOnAnimation();
    }

}
