/*
 * Lets the user drag a child of this layout up or down through a ViewDragHelper and, on release,
 * settles it fully down, fully up or back to its start depending on how far it moved. Touch
 * interception and handling both go through the helper, and computeScroll keeps the settle
 * animation going frame by frame. setSwipe turns dragging on or off, and a SwipeListener hears
 * which way the child was sent.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import net.fenberen.android.lib_core.widget.ProRelativeLayout;

public class VerticalDragLayout extends ProRelativeLayout {
    private ViewDragHelper dragHelper;
    private SwipeListener swipeListener;
    private boolean swipeEnabled = true;

    public VerticalDragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDragHelper();
    }

    public VerticalDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public VerticalDragLayout(Context context) {
        super(context);
        initDragHelper();
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the child one step and returns true while settling goes on;
        // invalidating asks for another frame, so computeScroll runs again.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming so the helper can track the drag.
        return true;
    }

    public void setSwipe(boolean swipe) {
        swipeEnabled = swipe;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Any child may be captured while swiping is enabled; with it disabled no drag
                // starts.
                return swipeEnabled;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // The vertical position follows the finger with no bounds; the horizontal clamp is
                // left at the Callback default.
                return top;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int menuHeight = releasedChild.getHeight();
                // A third of the child's height decides, and velocity is ignored: for a 300 px
                // child, a top of 100 or more settles at 300 and reports a swipe down, -100 or
                // less settles at -300 and reports a swipe up, anything else returns to 0.
                if (releasedChild.getTop() >= menuHeight / 3f) {
                    dragHelper.settleCapturedViewAt(0, menuHeight);
                    // Invalidating starts the computeScroll loop that drives the settle.
                    invalidate();
                    if (swipeListener != null) {
                        swipeListener.onSwipeDown();
                    }
                } else if (releasedChild.getTop() <= -menuHeight / 3f) {
                    dragHelper.settleCapturedViewAt(0, -menuHeight);
                    invalidate();
                    if (swipeListener != null) {
                        swipeListener.onSwipeUp();
                    }
                } else {
                    dragHelper.settleCapturedViewAt(0, 0);
                    invalidate();
                }
            }
        });
    }

    public interface SwipeListener {
        void onSwipeUp();

        void onSwipeDown();
    }
}
