/*
 * A vertical layout that scrolls itself between 0 and maxScrollY, the header height minus the tab
 * strip height. The header therefore scrolls away while the tab strip stays pinned above a
 * ViewPager, and the rest of a vertical gesture goes to the current RecyclerView.
 * dispatchTouchEvent decides per move whether the layout scrolls or the children get the event. A
 * VelocityTracker feeds flings on release. computeScroll drives one OverScroller, first for the
 * header and then, after an upward fling ends, for the list. Callers set the current RecyclerView
 * and attach getOnScrollListener to it.
 */
package net.fenberen.android.dokidoki.widget.stickyheaderlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.dokidoki.widget.ScrollUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * StickyHeaderLayout包含有可横向滑动的子view的情况
 * <p/>
 * 将固定层的title等放到On_Finish_Inflate完成时调用
 */
public class StickyHeaderLayout extends LinearLayout implements StickyHeaderMarker {

    /**
     * Tab strip colors that scrollTo applies when changeColor is set: the header set while the
     * header shows, the pinned set once it is nearly collapsed.
     */
    public final static int headerTransparentColor = Color.parseColor("#7fffffff");
    public final static int headerIndicatorColor = Color.parseColor("#ffffff");
    public final static int headerTextColor = Color.parseColor("#ffffff");
    public final static int pinnedTransparentColor = Color.parseColor("#7f000000");
    public final static int pinnedIndicatorColor = Color.parseColor("#000000");
    public final static int pinnedTextColor = Color.parseColor("#000000");
    /**
     * The pinned state starts this many pixels (5 dp) before maxScrollY is reached.
     */
    public final static int shadowHeight = DisplayUtils.dpToPx(5);

    /**
     * Coordinates of the current gesture: downX and downY feed the slop tests, and lastY gives the
     * per-event delta.
     */
    protected float downX = 0;
    protected float downY = 0;
    protected float lastY = 0;

    protected View topView;
    protected View floatingView;
    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;
    protected OverScroller scroller;
    protected VelocityTracker velocityTracker;
    // for nested scroll
    protected int recyclerLastScrollY;
    protected boolean isFlinging = false;
    protected boolean isAutoScrolling = false;
    /**
     * True when the latest scroll made offsets grow, that is, the finger moved up.
     */
    protected boolean scrollingDown = true;
    // for scroll distance measure.
    protected long scrollStartTime = 0;
    protected int scrollDistance = 0;
    // 是否需要改变颜色
    protected boolean changeColor = false;
    protected boolean nestedScrollEnabled = true;

    protected int touchSlop;
    protected int maxFlingVelocity, minFlingVelocity, maxScrollY;
    protected int headerHeight;
    protected boolean isDragging;
    protected RecyclerView currentRecyclerView;


    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * Measures list scrolls so that a list scroll toward its top can carry on into re-opening the
     * header.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (!nestedScrollEnabled) {
                return;
            }

            if (currentRecyclerView == null) {
                return;
            }

            super.onScrollStateChanged(recyclerView, newState);
            if (scrollStartTime == 0) {
                return;
            }

            // Acts only when the last scroll went toward the list top, the list cannot scroll up
            // any more, and the layout is at scrollY 0 or above. The speed is an estimate from the
            // average rate. For example, -600 px over 400 ms gives (int)(-600*1.3*1000/400)/2 =
            // -975 px/s, which is negative and so moves the header open within 0..maxScrollY.
            if (scrollingDown == false && StickyHeaderLayout.this.getScrollY() >= 0 && !ViewCompat.canScrollVertically(recyclerView, -1)) {
                long scrollTime = System.currentTimeMillis() - scrollStartTime;
                float velocity = (int) (scrollDistance * 1.3f * 1000f / scrollTime) / 2;
                scroller.fling(0, StickyHeaderLayout.this.getScrollY(), 0, (int) velocity, 0, 0, 0, maxScrollY);
                isFlinging = true;
                postInvalidateOnAnimation();
            }

            // Reset on every state change so the next onScrolled starts a new measurement.
            scrollStartTime = 0;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!nestedScrollEnabled) {
                return;
            }

            if (currentRecyclerView == null) {
                return;
            }

            super.onScrolled(recyclerView, dx, dy);
            // The first callback after a reset starts the timer and zeroes the distance.
            if (scrollStartTime == 0) {
                scrollStartTime = System.currentTimeMillis();
                scrollDistance = 0;
            }
            scrollDistance += dy;
            scrollingDown = dy > 0 ? true : false;
        }
    };


    /**
     * The rewrite happens only when the gesture began in the header and has now moved below it.
     * The children then see a fresh gesture start, because the layout was handling the earlier
     * events itself. The event object itself is changed, and isTouchInList keeps this to once per
     * gesture.
     */
    private boolean dispatchToSuper(MotionEvent event) {
        // The first move that starts outside the header is turned into a down event for the children.
        if (!isHorizontalScroll && event.getActionMasked() == MotionEvent.ACTION_MOVE && !isTouchInList)
            if (!isTouchInHeader(event)) {
                event.setAction(MotionEvent.ACTION_DOWN);
                isTouchInList = true;
            }

        return super.dispatchTouchEvent(event);
    }


    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }


    /**
     * Returns the tracker to its pool; ensureVelocityTracker obtains a new one on the next tracked
     * event.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Runs on each down. It clears the fling, auto-scroll and horizontal modes and stops the
     * scroller, so a new touch halts any animation. Does nothing while nested scrolling is off.
     */
    private void resetTouchState() {
        if (!nestedScrollEnabled) {
            return;
        }

        recyclerLastScrollY = 0;
        isFlinging = false;
        isAutoScrolling = false;
        isHorizontalScroll = false;

        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        isDragging = false;
    }

    /**
     * The header spans layout Y 0..headerHeight, and subtracting scrollY gives what is on screen
     * now. For example, a 400 px header scrolled by 150 shows above y 250.
     */
    public boolean isTouchInHeader(MotionEvent event) {
        return event.getY() < headerHeight - this.getScrollY();
    }


    @Override
    public void computeScroll() {
        if (!nestedScrollEnabled) {
            super.computeScroll();
            return;
        }

        // Two modes share one scroller: in fling mode this layout follows scroller Y, and in
        // auto-scroll mode scroller deltas are fed to the list.
        if (isFlinging) {
            // Header fully collapsed while flinging down: stop the header fling.
            if (getScrollY() >= maxScrollY && scrollingDown) {
                isFlinging = false;
                scroller.forceFinished(true);
            }

            if (scroller.computeScrollOffset()) {
                scrollTo(0, scroller.getCurrY());
                postInvalidateOnAnimation();
            } else {
                // When a header fling with upward finger motion ends with speed left, the scroller
                // restarts from the list's scrollY with that velocity. Later frames then scroll
                // the list by the difference. A leftover speed of 0 just leaves fling mode.
                if (scrollingDown) {
                    isFlinging = false; // Change to auto scroll mode.

                    int currVelocity = (int) scroller.getCurrVelocity();
                    if (currVelocity == 0){
                        return;
                    }
                    if (currentRecyclerView != null) {
                        isAutoScrolling = true;
                        recyclerLastScrollY = currentRecyclerView.getScrollY();

                        scroller.fling(0, currentRecyclerView.getScrollY(),
                                0, currVelocity, 0, 0, 0, currVelocity);

                        postInvalidateOnAnimation();
                    }
                }
            }

        } else if (isAutoScrolling) {
            // Each frame scrolls the list by the change in scroller Y since the last frame: from
            // 120 to 150 scrolls it by 30.
            if (scroller.computeScrollOffset() && currentRecyclerView != null) {
                int dy = scroller.getCurrY() - recyclerLastScrollY;
                currentRecyclerView.scrollBy(0, dy);

                recyclerLastScrollY = scroller.getCurrY();
                postInvalidateOnAnimation();
            } else {
                isAutoScrolling = false;
            }
        }
    }


    // event interceptor.
    boolean isTouchInList = false;
    /**
     * isTouchInList marks the gesture as belonging to the list; it is set on down and by
     * dispatchToSuper. isHorizontalScroll is set once a move passes the slop mostly sideways. From
     * then until the next down, events go straight to the children.
     */
    protected boolean isHorizontalScroll = false;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        // Without nested scrolling or a current RecyclerView, the layout behaves as a plain
        // LinearLayout and keeps no tracker.
        if (!nestedScrollEnabled || currentRecyclerView == null) {
            recycleVelocityTracker();
            return super.dispatchTouchEvent(ev);
        }

        if (isHorizontalScroll && action != MotionEvent.ACTION_DOWN) {
            recycleVelocityTracker();
            return dispatchToSuper(ev);
        }

        ensureVelocityTracker();
        velocityTracker.addMovement(ev);

        // dy is positive when the finger moves up. lastY is updated on every event, including
        // down.
        float dy = lastY - ev.getY();
        float dx = ev.getX();
        lastY = ev.getY();

        // atTop holds while the header is not fully collapsed, the same test as isHeaderVisible.
        // headerHidden holds for any scrollY of 0 or more.
        boolean atTop = getScrollY() < maxScrollY;
        boolean headerHidden = getScrollY() >= 0;
        int velocityY;
        // 滚动状态
        switch (action) {
            // A release that never became a drag passes through as a tap or a child's gesture.
            // Otherwise an upward finger flings the header while it is partly shown, and a
            // downward finger flings it only when the list is at its top. In other cases the
            // children get the up and the layout enters auto-scroll mode.
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    return dispatchToSuper(ev);
                }

                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                velocityY = (int) velocityTracker.getYVelocity();
                scrollingDown = velocityY < 0;
                if (scrollingDown) {
                    if (atTop) {
                        flingOnRelease(ev);
                    } else {
                        dispatchToSuper(ev);
                        // Switch to non-fling mode.
                        isFlinging = false;
                        isAutoScrolling = true;
                    }
                } else {
                    if (ScrollUtils.isViewAtTop((View) currentRecyclerView)) {
                        flingOnRelease(ev);
                    } else {
                        dispatchToSuper(ev);
                        // Switch to non-fling mode.
                        isFlinging = false;
                        isAutoScrolling = true;
                    }
                }
                break;
            // A new gesture stops any fling and moves the layout to the scroller's position before
            // the children see the down.
            case MotionEvent.ACTION_DOWN:
                resetTouchState();
                downX = ev.getX();
                downY = ev.getY();
                stopScroll();
                isTouchInList = !isTouchInHeader(ev);
                dispatchToSuper(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                // Check if if it's horizontally scrolling
                float xMoved = ev.getX() - downX;
                float yMoved = ev.getY() - downY;
                // The direction is decided once: a gesture is horizontal only if it passes the
                // slop mostly sideways before any vertical drag starts.
                if (!isHorizontalScroll && !isDragging) {
                    isHorizontalScroll = Math.abs(yMoved) < Math.abs(xMoved)
                            && Math.abs(xMoved) > touchSlop;
                }

                if (isHorizontalScroll) {
                    return dispatchToSuper(ev);
                }
                // Starting a drag takes the slop off this event's delta so the content does not
                // jump, and stops the parent from intercepting the rest. For example, touchSlop 16
                // and dy 20 leave 4.
                if (!isDragging && Math.abs(yMoved) > Math.abs(xMoved)) {
                    if (Math.abs(yMoved) > touchSlop) {
                        isDragging = true;
                        if (dy > 0) {
                            dy -= touchSlop;
                        } else {
                            dy += touchSlop;
                        }

                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }

                // While dragging, finger-up moves collapse the header until it is hidden and then
                // go to the list. Finger-down moves over the header scroll it open. Below the
                // header they open it only when the list is at its top, and otherwise scroll the
                // list.
                if (isDragging) {
                    if (dy > 0) {
                        if (isHeaderVisible()) {
                            scrollBy(0, (int) dy);
                        } else {
                            dispatchToSuper(ev);
                        }
                    } else {
                        if (isTouchInHeader(ev)) {
                            if (headerHidden) {
                                scrollBy(0, (int) dy);
                            }
                        } else {
                            if (ScrollUtils.isViewAtTop((View) currentRecyclerView)) {
                                scrollBy(0, (int) dy);
                            } else {
                                dispatchToSuper(ev);
                            }
                        }
                    }
                } else {
                    dispatchToSuper(ev);
                }
                break;
            default:
                dispatchToSuper(ev);
                break;
        }
        // Every event is reported as handled, including those passed through.
        return true;
    }


    /**
     * The caller must add this listener to the current RecyclerView for list scrolls to re-open
     * the header.
     */
    public RecyclerView.OnScrollListener getOnScrollListener() {
        return scrollListener;
    }

    /**
     * Looks up the header, tab strip, title bar and pager by id. The pager id must name a
     * ViewPager or a RuntimeException is thrown. floatingView may be absent, and scrollTo checks
     * for that.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!nestedScrollEnabled) {
            return;
        }

        topView = findViewById(R.id.stickheaderlayout_topview);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.stickheaderlayout_tabstrip);
        floatingView = findViewById(R.id.title_bar);
        View viewPagerLayout = findViewById(R.id.stickheaderlayout_viewpager);
        if (!(viewPagerLayout instanceof ViewPager)) {
            throw new RuntimeException(
                    "stickheaderlayout_viewpager show used by ViewPager !");
        }
        viewPager = (ViewPager) viewPagerLayout;

    }

    /**
     * The first child is measured again with unbounded height so that its content sets its size.
     * The pager gets exactly the layout height minus the tab strip, so that pager and strip fill
     * the view once the header is gone. For example, header 600, strip 100 and layout 1800 give
     * maxScrollY 500 and a pager of 1700.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!nestedScrollEnabled) {
            return;
        }

        View wrapper = getChildAt(0);
        wrapper.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = topView.getMeasuredHeight();
        maxScrollY = headerHeight - tabStrip.getMeasuredHeight();
        int viewPageHeight = getMeasuredHeight() - tabStrip.getMeasuredHeight();
        viewPager.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(viewPageHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Clamps Y to 0..maxScrollY. The pinned state switches shadowHeight before full collapse, so
     * with maxScrollY 500 and a 15 px shadow it applies above 485. Colors and the header's
     * visibility change only when changeColor is set; the floating bar's visibility follows the
     * state regardless. Only an actual change of Y is forwarded.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (!nestedScrollEnabled) {
            super.scrollTo(x, y);
            return;
        }

        if (y < 0) {
            y = 0;
        }

        if (y > maxScrollY - shadowHeight) {
            if (changeColor) {
                tabStrip.setTabColors(pinnedTransparentColor, pinnedIndicatorColor, pinnedTextColor);
                topView.setVisibility(View.INVISIBLE);
            }
            if (floatingView != null) {
                floatingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (changeColor) {
                tabStrip.setTabColors(headerTransparentColor, headerIndicatorColor, headerTextColor);
                topView.setVisibility(View.VISIBLE);
            }
            if (floatingView != null) {
                floatingView.setVisibility(View.INVISIBLE);
            }
        }

        if (y > maxScrollY) {
            y = maxScrollY;
        }

        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    /**
     * Returning true makes the platform delay the children's pressed state, so a touch that turns
     * into a scroll does not press a child first.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return true;
    }

    // 设置是否更换颜色
    public void setChangeColor(boolean changeColor) {
        this.changeColor = changeColor;
    }

    public void setCurrentRecyclerView(RecyclerView currentRecyclerView) {
        this.currentRecyclerView = currentRecyclerView;
    }

    /**
     * A relayout is requested because onMeasure sizes the pager only while nested scrolling is on.
     */
    public void setNeedNestedScroll(boolean needNestedScroll) {
        this.nestedScrollEnabled = needNestedScroll;
        requestLayout();
    }

    /**
     * A positive velocity collapses the header. The range passed is ten times maxScrollY, but
     * scrollTo clamps each step to maxScrollY.
     */
    public void flingScroll(int velocityY) {
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxScrollY * 10);
        postInvalidateOnAnimation();
    }

    /**
     * Velocity is measured in px/s, capped at maxFlingVelocity, and negated because a finger
     * moving up (negative) must raise scrollY. Fling mode is set even below minFlingVelocity; in
     * that case no new fling starts. The tracker is released afterwards.
     */
    private void flingOnRelease(MotionEvent ev) {
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        int velocityY = (int) velocityTracker.getYVelocity();
        scrollingDown = velocityY < 0;
        isFlinging = true;
        isAutoScrolling = false;
        if (Math.abs(velocityY) > minFlingVelocity) {
            flingScroll(-velocityY);
        }
        recycleVelocityTracker();
    }

    /**
     * Aborting moves the scroller to its final position, and the layout is then moved there as
     * well, so stopping a fling jumps to where it would have ended.
     */
    public void stopScroll() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
        }
    }

    /**
     * True while any part of the header above the tab strip is still shown.
     */
    public boolean isHeaderVisible() {
        return this.getScrollY() < maxScrollY;
    }
}
