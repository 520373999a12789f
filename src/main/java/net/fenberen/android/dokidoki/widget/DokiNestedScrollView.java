/*
 * Collapses a header inside a vertically scrolling FrameLayout and passes leftover scrolling to
 * the RecyclerView that ChannelPagerAdapter reports as current in the ViewPager. The view scrolls
 * itself only between 0 (header fully shown) and headerHeight (header fully hidden).
 * dispatchTouchEvent decides for each gesture whether a vertical drag moves this view or goes to
 * the children. On release it either flings or snaps through the shared OverScroller, and
 * computeScroll then splits each scroller step between this view's offset and the RecyclerView.
 * The ViewPager is looked up in onFinishInflate and headerHeight is read after the first global
 * layout, so neither is set before inflation and layout finish.
 */
package net.fenberen.android.dokidoki.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelPagerAdapter;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class DokiNestedScrollView extends FrameLayout {

    /**
     * Direct child tagged "nested_scroll_header"; its height sets the scroll range.
     */
    private View headerView;
    /**
     * Parent of the current RecyclerView, refreshed by isParentAtTop on every touch event.
     */
    private View recyclerParentView;
    private ViewPager viewPager;

    Activity activity;

    public DokiNestedScrollView(Context context) {
        super(context);
        // Assigned before initScroller, which reads this field to get ViewConfiguration and build
        // the OverScroller.
        this.context = context;
        initScroller();
    }

    public DokiNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScroller();
    }

    /**
     * Accepts every nested scroll a descendant starts, on any axis.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return true;
    }

    /**
     * Picks the first direct child whose tag equals "nested_scroll_header"; headerView keeps its
     * old value when none matches.
     */
    private void findNestedHeader() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if ("nested_scroll_header".equals(view.getTag())) {
                headerView = view;
                break;
            }
        }
    }

    /**
     * Takes touch slop and fling velocity limits from the platform configuration for this density,
     * and creates the one scroller that both fling and snap use.
     */
    private void initScroller() {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        scroller = new OverScroller(context);
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Returning true makes children show their pressed state only after a short delay, because a
     * touch here may turn into a scroll.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return true;
    }

    /**
     * True when there is no current RecyclerView or parent, or when that parent's top is 0; a
     * false result makes dispatchTouchEvent skip all header logic.
     */
    private boolean isParentAtTop() {
        // get current recycler view
        View recyclerView = getCurrentRecyclerView();
        if (recyclerView == null) {
            return true;
        }
        recyclerParentView = (View) recyclerView.getParent();

        // get recycler parent view
        if (recyclerParentView == null) {
            return true;
        }

        // check the top of recycler parent view
        return recyclerParentView.getTop() == 0;
    }

    private boolean isRecyclerAtTop() {
        // get current recycler view
        RecyclerView recyclerView = getCurrentRecyclerView();
        if (recyclerView == null) {
            return true;
        }

        // check the top of recycler view
        return ScrollUtils.isAtTop(recyclerView);
    }

    /**
     * Largest height given to setViewPagerHeight so far, so the pager only ever grows.
     */
    int pagerHeight;

    /**
     * Ignores zero or negative heights and any height not above pagerHeight, so repeated onMeasure
     * calls change layout params at most once per larger value. The ViewPager and the current
     * RecyclerView both get the same fixed height.
     */
    private void setViewPagerHeight(int height) {
        if (height <= 0) {
            return;
        }

        if (pagerHeight < height) {
            viewPager.getLayoutParams().height = height;
            if (getCurrentRecyclerView() != null) {
                getCurrentRecyclerView().getLayoutParams().height = height;
            }
            pagerHeight = height;
        }

    }

    private int touchSlop = 0;

    float downX = 0;
    float downY = 0;
    float lastX = 0;
    float lastY = 0;
    /**
     * Static, so its value is shared by every instance; while true, the rest of the gesture goes
     * straight to the children.
     */
    public static boolean interceptTouch = true;
    /**
     * move_horizontal and scrollY latch for the current gesture. Once one of them becomes true in
     * ACTION_MOVE, the other can no longer be set.
     */
    boolean move_horizontal = false;
    boolean scrollY = false;

    public void resetTouchState() {
        move_horizontal = false;
        scrollY = false;
        interceptTouch = false;
    }

    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    int mLastFlingY = 0;
    private OverScroller scroller;
    /**
     * Vertical velocity at release, in pixels per second; positive means the finger moved down.
     * computeScroll uses its sign to choose which view takes each step.
     */
    private int yVelocity;

    @Override
    public void computeScroll() {
        if (getCurrentRecyclerView() == null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            // dy is the scroller's movement since the previous frame; for example, currY 180 after
            // 150 gives dy 30.
            int dy = scroller.getCurrY() - mLastFlingY;
            mLastFlingY = scroller.getCurrY();

            // Finger moved down. When the header is fully hidden, the view stays pinned at
            // headerHeight and the list takes dy. When the header is partly hidden, the view
            // itself scrolls. At 0, the list takes dy and the view stays at 0.
            if (yVelocity > 0) {
                if (getScrollY() >= headerHeight) {
                    scrollTo(0, headerHeight);
                    getCurrentRecyclerView().scrollBy(0, dy);
                } else if (getScrollY() > 0) {
                    scrollBy(0, dy);
                } else if (getScrollY() <= 0){
                    getCurrentRecyclerView().scrollBy(0, dy);
                    scrollTo(0,0);
                }
            } else {
                // Finger moved up: the header collapses first, and once getScrollY() reaches
                // headerHeight the remaining steps go to the list.
                if (getScrollY() < headerHeight) {
                    scrollBy(0, dy);
                } else {
                    getCurrentRecyclerView().scrollBy(0, dy);
                }
            }

            // Requests another frame so computeScroll keeps running until the scroller finishes.
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (disableScroll || !isParentAtTop()) {
            return super.dispatchTouchEvent(ev);
        }

        //check scroll orientation
        float moveX = lastX - ev.getX();
        float moveY = lastY - ev.getY();

        lastX = ev.getX();
        lastY = ev.getY();

        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            interceptTouch = false;
        }

        // After ACTION_DOWN, a downward pull beyond touch slop hands the rest of the gesture to
        // the children. This needs the list at its top and the header fully shown (getScrollY()
        // 0). interceptTouch then stays true until the next ACTION_DOWN.
        if (!interceptTouch && ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            interceptTouch = moveY < 0
                    && isRecyclerAtTop()
                    && !canScrollUp(moveY)
                    && Math.abs(moveY) > touchSlop;
        }

        //intercept
        if (interceptTouch) {
            // Returns before velocity tracking, so no fling or snap follows an intercepted
            // gesture.
            dispatchTouchEventWithAction(ev, ev.getAction());
            return true;
        }

        trackVelocity(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling and clears the previous gesture's flags.
                // headerHeight is read again here if the layout listener saw 0.
                stopFling();
                resetTouchState();

                downX = ev.getX();
                downY = ev.getY();


                if (headerHeight == 0 && headerView != null) {
                    headerHeight = headerView.getHeight();
                }

                dispatchTouchEventWithAction(ev, MotionEvent.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX() - downX;
                float currentY = ev.getY() - downY;
                if (!move_horizontal) {
                    // Horizontal when the last step moved more in x than in y, and both the total
                    // and the last x movement exceed touch slop.
                    move_horizontal = Math.abs(moveX) > Math.abs(moveY)
                            && Math.abs(currentX) > touchSlop
                            && Math.abs(moveX) > touchSlop && !scrollY;
                }

                if (!scrollY) {
                    // Vertical only when the header can still move in the drag's direction. For
                    // example, with headerHeight 200 and getScrollY() 200, an upward drag (moveY >
                    // 0) doesn't qualify.
                    scrollY = Math.abs(currentY) > touchSlop
                            && Math.abs(moveY) > touchSlop
                            && !move_horizontal
                            && (canScrollUp(moveY)
                            || canScrollDown(moveY));
                }

                // An upward drag collapses the header until getScrollY() reaches headerHeight, and
                // a downward drag expands it until 0. Otherwise the move goes to the children, so
                // the list scrolls.
                if (moveY > 0) {
                    if (getScrollY() < headerHeight && scrollY) {
                        scrollBy(0, (int) moveY);
                    } else {
                        dispatchTouchEventWithAction(ev, MotionEvent.ACTION_MOVE);
                    }
                } else {
                    if (getScrollY() > 0 && scrollY) {
                        scrollBy(0, (int) moveY);
                    } else {
                        dispatchTouchEventWithAction(ev, MotionEvent.ACTION_MOVE);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A gesture that never became a vertical scroll is passed on as a normal release.
                if (!scrollY) {
                    recycleVelocityTracker();
                    dispatchTouchEventWithAction(ev, MotionEvent.ACTION_UP);
                    break;
                }

                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                yVelocity = (int) velocityTracker.getYVelocity();
                // Flings only above five times the minimum fling velocity. The scroller works in
                // scroll-offset space, so the finger velocity is negated and scaled by 1.2. Bounds
                // of ±50 header heights let the offset run past the header, and computeScroll then
                // hands the excess to the list.
                if (Math.abs(yVelocity) > minFlingVelocity * 5 && !move_horizontal) {

                    scroller.fling(0,
                            getScrollY(),
                            0,
                            (int) (-yVelocity * 1.2f),
                            0,
                            0,
                            -headerHeight * 50,
                            headerHeight * 50);

                    invalidate();
                } else {
                    // Slower releases snap fully open or closed. With headerHeight 200, a downward
                    // release collapses only above 150, so 160 snaps to 200. Any other release
                    // collapses above 50, so 60 snaps to 200 and 40 goes back to 0.
                    boolean status = false;
                    if (yVelocity > 0) {
                        if (getScrollY() > headerHeight * 3 / 4) {
                            status = true;
                        } else {
                            status = false;
                        }
                    } else {
                        if (getScrollY() > headerHeight * 1 / 4) {
                            status = true;
                        } else {
                            status = false;
                        }
                    }

                    if (status) {
                        scroller.startScroll(0, getScrollY(),0, headerHeight - getScrollY());
                    } else {
                        scroller.startScroll(0, getScrollY(), 0, -getScrollY());

                    }
                    invalidate();
                }

                // Baseline for computeScroll's first delta, so the scroller's start offset gives
                // dy 0.
                mLastFlingY = getScrollY();

                recycleVelocityTracker();

                lastX = 0;
                lastY = 0;
                downX = 0;
                downY = 0;
                break;
            default:

                break;

        }
        return true;
    }

    boolean disableScroll = false;

    /**
     * Null when there is no ViewPager or its adapter isn't a ChannelPagerAdapter.
     */
    public RecyclerView getCurrentRecyclerView() {
        RecyclerView recyclerView = null;
        if (viewPager != null && viewPager.getAdapter() instanceof ChannelPagerAdapter) {
            recyclerView = ((ChannelPagerAdapter) viewPager.getAdapter()).getCurrentRecyclerView();
        }
        return recyclerView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        activity = DokiBaseActivity.getTopActivity();
        if (activity != null) {
            activity.findViewById(R.id.livingDeleteMask);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        recyclerParentView = findViewById(R.id.recycler_parent);

        // Header height is known only after layout, so it is read on the first global layout, and
        // the listener then removes itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                findNestedHeader();
                if (headerView != null) {
                    headerHeight = headerView.getHeight();
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private int headerHeight;

    public void setNeedMeasure(boolean status) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // tabHeight is CommonUtils' screen height minus 49 dp, or minus 89 dp when scrolling is
        // disabled. For example, at 3 px per dp on a 2000 px screen it is 1853 or 1733. If the
        // pager or list is shorter and the hosting BaseActivity reports its page active,
        // setViewPagerHeight raises both.
        int navHeight = disableScroll
                ? CommonUtils.getScreenHeight(false) - DisplayUtils.dpToPx(49f)
                : CommonUtils.getScreenHeight(false);
        int padding = disableScroll ? DisplayUtils.dpToPx(40f) : DisplayUtils.dpToPx(49f);
        int tabHeight = navHeight - padding;

        int viewPagerHeight = viewPager.getMeasuredHeight();
        int recyclerHeight = getCurrentRecyclerView() != null
                ? getCurrentRecyclerView().getMeasuredHeight()
                : 0;


        if (viewPagerHeight <= 0
                || viewPagerHeight < tabHeight
                || recyclerHeight < tabHeight) {
            BaseActivity baseActivity = CommonUtils.getBaseActivityFromView(this);
            if (baseActivity != null && baseActivity.isPageActive()) {
                setViewPagerHeight(tabHeight);
            }
        }
    }

    /**
     * Drags, flings and snaps all reach here through scrollBy or scrollTo, so the vertical offset
     * stays within 0..headerHeight. For example, 250 with headerHeight 200 becomes 200.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        super.scrollTo(x, y > headerHeight ? headerHeight : y);
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    /**
     * True for an upward drag while the header isn't fully hidden.
     */
    public boolean canScrollDown(float moveY) {
        return moveY > 0 && getScrollY() < headerHeight;
    }

    /**
     * True for a downward drag while the header is partly hidden.
     */
    public boolean canScrollUp(float moveY) {
        return moveY < 0 && getScrollY() > 0;
    }

    /**
     * Returns the tracker to its pool and clears the field, so trackVelocity obtains a fresh one
     * for the next gesture.
     */
    public void recycleVelocityTracker() {
        if (velocityTracker == null) {
            return;
        }

        if (velocityTracker != null) {
            velocityTracker.recycle();
        }

        velocityTracker = null;
    }

    /**
     * Forwards the event as is to FrameLayout's dispatch, bypassing this class's override.
     */
    private boolean dispatchTouchEventWithAction(MotionEvent ev, int action) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Aborting leaves the scroller at its last computed position, and the view jumps there
     * (clamped by scrollTo) so it matches where the scroller stopped.
     */
    public void stopFling() {
        if (scroller.isFinished()) {
            return;
        } else {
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

    public void trackVelocity(MotionEvent event) {
        // Obtains a tracker lazily on the first tracked event of a gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private Context context;
}
