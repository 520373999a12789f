/*
 * Places two full-width containers side by side: the page content on the left and, under id
 * right_container, a panel on the right that horizontal scrolling between 0 and scrollRange
 * reveals. When isLeftScrollEnable is set, onInterceptTouchEvent claims mostly-horizontal drags
 * and onTouchEvent scrolls with the finger. On release, animateScroll uses the fling direction to
 * run OverScroller fully open or closed. computeScroll applies the animation and posts one
 * VideoSeekEvent once it settles. A double tap anywhere posts VideoDeleteEvent for the stored
 * videoId.
 */
package net.fenberen.android.dokidoki.video.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.event.VideoDeleteEvent;
import net.fenberen.android.dokidoki.video.event.VideoSeekEvent;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class VideoDetailLayout extends ViewGroup {

    FrameLayout leftContainer;
    FrameLayout rightContainer;
    private OverScroller scroller;
    private int downX;
    private int downY;
    private int maxFlingVelocity;
    /**
     * First nonzero result of getContentRectHeight, reused afterwards.
     */
    private int cachedContentHeight = 0;
    /**
     * Five times the system touch slop. A horizontal move must exceed this before a drag starts.
     */
    private int scrollThreshold;
    /**
     * Width of the activity content view, captured at the first measure. It is both the open
     * position and the upper clamp for scrollX.
     */
    int scrollRange = 0;
    /**
     * Content view height from the first measure, used when the window frame gives no usable
     * height.
     */
    int fallbackHeight = 0;
    private int statusBarHeight;
    private int lastTouchX;
    /**
     * Shared between intercept and touch handling, so once set, moves go straight to onTouchEvent.
     */
    boolean isDragging = false;
    boolean isLeftScrollEnable = false;
    /**
     * False while an animateScroll is in flight. computeScroll sets it back to true and posts one
     * VideoSeekEvent.
     */
    boolean isScrollSettled = true;
    GestureDetector gestureDetector;
    long videoId;
    private VelocityTracker velocityTracker;

    public VideoDetailLayout(Context context) {
        this(context, null);
    }

    public VideoDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VideoDetailLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void createContainers() {
        leftContainer = new FrameLayout(getContext());
        rightContainer = new FrameLayout(getContext());
        ViewGroup.LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(leftContainer, params1);
        addView(rightContainer, params2);
    }

    private void initLayout() {
        initScroller();
        createContainers();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    private void initScroller() {
        scroller = new OverScroller(getContext(), new AccelerateDecelerateInterpolator());
        statusBarHeight = DisplayUtils.getStatusBarHeight();
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        scrollThreshold = configuration.getScaledTouchSlop() * 5;
        configuration.getScaledMinimumFlingVelocity();

        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Visible window frame bottom minus the status bar height. For example, a bottom of 1920 with
     * a 72 px bar gives 1848. It falls back to fallbackHeight when there is no activity or the
     * result is not positive.
     */
    private int getContentRectHeight() {
        if (cachedContentHeight != 0) {
            return cachedContentHeight;
        }
        Rect contentRect = new Rect();

        Activity activity = CommonUtils.getActivity(getContext());
        if (activity == null) return fallbackHeight;

        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(contentRect);
        // exclude the status bar
        int contentRectHeight = contentRect.bottom - statusBarHeight;
        if (contentRectHeight <= 0) {
            contentRectHeight = fallbackHeight;
        }
        cachedContentHeight = contentRectHeight;

        return contentRectHeight;
    }

    private int getScrollRange() {
        return scrollRange;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * The view fills the left container at match-parent size.
     */
    public void addContent(View view) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftContainer.addView(view, params);
        leftContainer.requestLayout();
        leftContainer.invalidate();
        postInvalidateOnAnimation();
    }

    /**
     * Open the panel to show the right view
     */
    public void openPanel() {

        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        animateScroll(1);
    }

    /**
     * Close the panel to hide the right view
     */
    public void closePanel() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        animateScroll(-1);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        } else if (!isScrollSettled) {
            isScrollSettled = true;
            EventManager.postDefaultEvent(new VideoSeekEvent(getScrollX() > 300 ? 101 : 100, videoId));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            gestureDetector.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return false;
    }

    public long getVideoId() {
        return videoId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isLeftScrollEnable) {
            return false;
        }

        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isDragging) {
            return true;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = (int) ev.getX();
                downY = (int) ev.getY();

                scroller.computeScrollOffset();
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int x = (int) ev.getX();
                int y = (int) ev.getY();

                int dx = downX - x;
                int dy = downY - y;

                if (Math.abs(dx) > scrollThreshold && Math.abs(dx) > Math.abs(dy) * 1.5f) {
                    isDragging = true;
                    ensureVelocityTracker();
                    velocityTracker.addMovement(ev);
                    ViewParent parent = getParent();
                    if (parent != null) {
                        // Keeps ancestors from intercepting the rest of this gesture once it is a
                        // horizontal drag.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                lastTouchX = x;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                isDragging = false;
                recycleVelocityTracker();
                break;
            }
        }

        return isDragging;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        leftContainer.layout(
                0,
                0,
                leftContainer.getMeasuredWidth(),
                getMeasuredHeight()
        );


        rightContainer.layout(leftContainer.getMeasuredWidth(),
                0,
                getMeasuredWidth() * 2,
                getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scrollRange == 0) {
            View content = CommonUtils.getContentViewFromView(this);
            scrollRange = content.getMeasuredWidth();
            fallbackHeight = content.getMeasuredHeight();
        }
        leftContainer.measure(widthMeasureSpec, heightMeasureSpec);
        rightContainer.measure(widthMeasureSpec, heightMeasureSpec);
        rightContainer.setId(R.id.right_container);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isLeftScrollEnable) {
            return false;
        }

        ensureVelocityTracker();

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Stop any current animation.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                // Remember where the motion event started
                lastTouchX = (int) ev.getX();
                downX = lastTouchX;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int x = (int) ev.getX();
                int deltaX = lastTouchX - x;

                if (!isDragging) {
                    int xDiff = downX - x;
                    if (Math.abs(xDiff) > scrollThreshold) {
                        ensureVelocityTracker();

                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        isDragging = true;
                        deltaX = xDiff > 0 ? xDiff - scrollThreshold : xDiff + scrollThreshold;
                    }
                }
                if (isDragging) {
                    scrollBy(deltaX, 0);
                }
                lastTouchX = x;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // Velocity is in px per second, capped at the max fling speed. A leftward fling
                // (negative velocity) opens the panel; a rightward fling or zero velocity closes
                // it, because only a positive direction opens.
                if (isDragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) velocityTracker.getXVelocity();
                    animateScroll(-initialVelocity);
                    isDragging = false;
                }
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // The movement is recorded after the switch, so the tracker has already been recycled on
        // up and cancel, and those events are not added.
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            isScrollSettled = true;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (x > scrollRange) {
            x = scrollRange;
        }

        if (x < 0) {
            x = 0;
        }

        super.scrollTo(x, 0);

        if (getScrollX() > scrollRange || getScrollX() < 0) {
            scroller.abortAnimation();
        }
    }

    public void setIsLeftScrollEnable(boolean canOpenRightArea) {
        this.isLeftScrollEnable = canOpenRightArea;
    }

    public boolean isScrolledPastThreshold() {
        return getScrollX() > DisplayUtils.getScreenWidth() - 100.f;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    /**
     * A positive direction targets scrollRange; anything else targets 0. The duration scales with
     * distance, 350 ms for a full range. For example, with a range of 1080, opening from 540 gives
     * dx 540 and 175 ms.
     */
    public void animateScroll(int direction) {
        isScrollSettled = false;
        int dx;
        if (direction > 0) {
            dx = scrollRange - getScrollX();
        } else {
            dx = -getScrollX();
        }
        final float pageDelta = (float) Math.abs(dx) / scrollRange;
        int duration = (int) (pageDelta * 350.0f);
        scroller.startScroll(getScrollX(), 0, dx, 0, duration);
        postInvalidateOnAnimation();
    }

    /**
     * A double tap posts a delete event for the current videoId.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            EventManager.postDefaultEvent(new VideoDeleteEvent(videoId));
            return true;
        }
    };
}
