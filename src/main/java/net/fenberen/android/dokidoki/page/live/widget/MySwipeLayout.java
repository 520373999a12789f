/*
 * Lets the user drag this layout's content sideways by changing its scroll offset, which stays
 * between -screenWidth and 0. On release it animates back to 0 or out toward -screenWidth.
 * onInterceptTouchEvent claims a gesture once it is clearly horizontal. onTouchEvent then follows
 * the finger with scrollBy, feeds a VelocityTracker and picks the snap target on ACTION_UP.
 * computeScroll drives the OverScroller animation frame by frame through scrollTo. Both touch
 * methods share downX, lastX and isSwiping, and while QuizManager reports a quiz room, touches are
 * refused and scrollTo does nothing.
 */
package net.fenberen.android.dokidoki.page.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.page.live.AlwaysValidLiveEvent;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class MySwipeLayout extends FrameLayout {
    /**
     * Animates the snap after release; its position is applied in computeScroll and cut short by
     * stopScroll.
     */
    protected OverScroller scroller;
    /**
     * Created lazily for each touch sequence in onTouchEvent and recycled on ACTION_UP, so it is
     * null between gestures.
     */
    protected VelocityTracker velocityTracker;

    /**
     * 滑动的阈值，大于此值，松手会自动滚动到某一边
     */
    private final int snapThreshold;

    /**
     * Offset that a leftward release must reach to still go to the end: with a 1080px screen,
     * snapThreshold is 162 and this is 1080 - 81 = 999.
     */
    private final int snapThresholdClosed;

    /**
     * Sets both the travel range and the clamp in scrollTo; it is 500 in the layout editor
     * preview, where isInEditMode is true.
     */
    private int screenWidth = isInEditMode() ? 500 : DisplayUtils.getScreenWidth();
    /**
     * 滑动的距离大于此值，才有效
     */
    protected int touchSlop;

    /**
     * 最大fling速度
     */
    protected int maxFlingVelocity;

    /**
     * 记录按下的x、y坐标
     */
    protected float downX = 0f, downY = 0f;

    /**
     * 记住上一次触摸事件的X，Y坐标
     */
    protected float lastX = 0f, lastY = 0f;

    /**
     * 是否正在滑动
     */
    private boolean isSwiping = false;
    /**
     * Set from the release velocity on ACTION_UP: true when the finger was moving right, which
     * lowers the bar for snapping to the end.
     */
    private boolean isSwipingRight = false;

    /**
     * Fixed length in milliseconds of both snap animations.
     */
    private int getScrollDuration() {
        return 800;
    }

    public MySwipeLayout(Context context) {
        super(context);
        // 15% of the width, e.g. 162 for 1080px; the same lines repeat in every constructor
        // because final fields must be assigned in each one.
        snapThreshold = (int) (screenWidth * 0.15f);
        snapThresholdClosed = screenWidth - snapThreshold / 2;
        initView(context);
    }

    public MySwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapThreshold = (int) (screenWidth * 0.15f);
        snapThresholdClosed = screenWidth - snapThreshold / 2;
        initView(context);
    }

    public MySwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        snapThreshold = (int) (screenWidth * 0.15f);
        snapThresholdClosed = screenWidth - snapThreshold / 2;
        initView(context);
    }

    private void initView(Context context) {
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * Reuses the tracker across the events of one gesture and only creates a new one after it has
     * been recycled.
     */
    private void obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void scrollToStart() {
        // Moves by -scrollX so the animation ends at offset 0 after 800 ms;
        // postInvalidateOnAnimation makes computeScroll run on the next frame.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, getScrollDuration());
        postInvalidateOnAnimation();
    }

    private void scrollToEnd() {
        // Moves by scrollX - screenWidth, so the raw target is 2*scrollX - screenWidth: from -300
        // on a 1080px screen it is -1680, which scrollTo holds at -1080.
        scroller.startScroll(getScrollX(), 0, getScrollX() - screenWidth, 0, getScrollDuration());
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // While the scroller is running, apply its current x and schedule another frame; the loop
        // stops once computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        } else {
            int current = Math.abs(getScrollX());
            int middle = screenWidth / 2;
        }
    }

    /**
     * Wall-clock time of the last touch delivered to onTouchEvent, stamped before the quiz-room
     * check so it updates even when the touch is refused.
     */
    private long lastActionTime;

    public long getLastActionTime() {
        return lastActionTime;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In a quiz room a gesture is never taken from the children.
        if (QuizManager.getInstance().isInQuizRoom()) {
            return false;
        }
        int act = ev.getActionMasked();
        float x = ev.getX();
        float y = ev.getY();

        // Per-event movement, positive when the finger moves left; lastX is updated on every event
        // so the next move is measured from here.
        float dx = lastX - x;
        lastX = x;
        lastY = y;
        switch (act) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                isSwiping = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float totalDx = x - downX;
                float dy = y - downY;
                if (isSwiping) {
                    // Once swiping, keep ancestors from taking the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    // A swipe starts only when a single move step exceeds touchSlop and the
                    // horizontal distance since the down is over twice the vertical one: 40px
                    // across with 15px down passes, while 40px with 25px does not.
                    isSwiping = Math.abs(dx) > touchSlop && Math.abs(totalDx) > Math.abs(dy) * 2;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default: {
                break;
            }
        }

        // Returning true routes the rest of the gesture to onTouchEvent.
        return isSwiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        lastActionTime = System.currentTimeMillis();
        if (QuizManager.getInstance().isInQuizRoom()) {
            return false;
        }
        // When LiveManager reports both isActive2 and landscape mode, a down posts an
        // AlwaysValidLiveEvent and moves are refused, so nothing gets dragged.
        if (LiveManager.getInstance().isActive2() && LiveManager.getInstance().isLandscapeMode()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                EventManager.postLiveEvent(new AlwaysValidLiveEvent());
            }
            if (MotionEvent.ACTION_MOVE == ev.getActionMasked()) {
                return false;
            }

        }
        int act = ev.getActionMasked();
        float x = ev.getX();
        float y = ev.getY();

        float dx = lastX - x;
        lastX = x;
        lastY = y;
        // Every event, the down included, is added, so the velocity read on release covers the
        // whole drag.
        obtainVelocityTracker();
        velocityTracker.addMovement(ev);
        switch (act) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                isSwiping = false;
                int current = Math.abs(getScrollX());
                int middle = screenWidth / 2;
                // A touch during a snap ends the animation, and stopScroll jumps straight to its
                // final position so the drag starts from there.
                stopScroll();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isSwiping) {
                    // dx is lastX - x, so a 10px move to the right gives scrollBy(-10) and the
                    // content follows the finger; scrollTo clamps the result.
                    scrollBy((int) dx, 0);
                    break;
                }
                float totalDx = x - downX;
                float dy = y - downY;
                if (isSwiping) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    // Here the horizontal distance only has to exceed the vertical one, a looser
                    // test than the twice-the-vertical rule in onInterceptTouchEvent.
                    isSwiping = Math.abs(dx) > touchSlop && Math.abs(totalDx) > Math.abs(dy);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // A tap or a vertical move ends without any snap and only frees the tracker.
                if (!isSwiping) {
                    recycleVelocityTracker();
                    break;
                }

                int current = Math.abs(getScrollX());
                boolean hasScrollStarted = getScrollX() < 0;
                // Velocity in pixels per second, capped at maxFlingVelocity; it must be read
                // before recycleVelocityTracker nulls the tracker.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int xVelocity = (int) velocityTracker.getXVelocity();
                isSwipingRight = xVelocity > 0;
                boolean canScrollToEnd = getScrollX() > -screenWidth;
                recycleVelocityTracker();

                // Worked with a 1080px screen: moving right, an offset of 162 or less returns to 0
                // and anything more goes to the end; moving left, anything under 999 returns to 0.
                // The hasScrollStarted and canScrollToEnd checks skip the animation when the
                // offset is already at 0 or at -1080.
                if (isSwipingRight) {
                    if (current <= snapThreshold) {
                        if (hasScrollStarted) {
                            scrollToStart();
                        }
                    } else {
                        if (canScrollToEnd) {
                            scrollToEnd();
                        }
                    }
                } else {
                    if (current < snapThresholdClosed) {
                        if (hasScrollStarted) {
                            scrollToStart();
                        }
                    } else {
                        if (canScrollToEnd) {
                            scrollToEnd();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            default: {
                break;
            }
        }
        // Consumes every other event so this view keeps receiving the gesture.
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (QuizManager.getInstance().isInQuizRoom()) {
            return;
        }
        super.scrollTo(x, y);
        // Keeps the offset within [-screenWidth, 0], so the content can only be shifted right, by
        // at most one screen width.
        if (x < -screenWidth) {
            x = -screenWidth;
        }
        if (x > 0) {
            x = 0;
        }
        super.scrollTo(x, 0);
    }

    public void stopScroll() {
        // abortAnimation moves the scroller to its final x and y, and the view is jumped there
        // when that differs from the current offset.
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
}
