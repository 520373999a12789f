/*
 * A FrameLayout in which the child with id floatview can be dragged by a ViewDragHelper while
 * staying inside the container's padding. Touches reach the helper through onInterceptTouchEvent
 * and, for presses that land on that child, through onTouchEvent; the dragging flag set on capture
 * sends every later event to the helper. While the helper is dragging, layout passes are skipped
 * so the child stays under the finger. On release, the last position is written into the child's
 * margins with gravity cleared, so later layouts keep the child there.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import net.fenberen.android.dokidoki.R;

/**
 * DESC：可拖动容器
 */

public class DragContainer extends FrameLayout {

    private ViewDragHelper dragHelper;

    /**
     * 存储position信息
     */
    private int dragLeft, dragTop;

    /**
     * 拖动状态
     */
    private boolean dragging = false;

    public DragContainer(Context context) {
        super(context);
        initDragHelper();
    }

    public DragContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    private void initDragHelper() {
        // The helper calls back into DragCallback for capture, clamping and release.
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper take the gesture away from child views once it detects a drag on a view
        // it may capture.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 如果是拖动状态不进行布局
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            // A layout at this point would place the child from its old layout params and make it
            // jump back.
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果允许拖拽事件消费触摸事件
        if (dragging) {
            dragHelper.processTouchEvent(event);
            // Returning true keeps the rest of the gesture coming here until release.
            return true;
        }
        // 按下时如果落在可拖动的子view上，消费事件以接收后续手势
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View child = dragHelper.findTopChildUnder((int) event.getX(), (int) event.getY());
            // Only presses on floatview are claimed. Any other press returns false, so the touch
            // passes on.
            if (child != null && child.getId() == R.id.floatview) {
                dragHelper.processTouchEvent(event);
                return true;
            }
        }
        return false;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // 只有指定id的子view可以拖动
            // 如果不是的话，拖动无反应
            return child.getId() == R.id.floatview;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            // 捕获了view的时候
            dragging = true;
            // A press that is released without moving keeps the view where it is.
            dragLeft = capturedChild.getLeft();
            dragTop = capturedChild.getTop();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // 拖拽状态发生修改
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // 返回的是拖动过程中x轴的修正值
            // 避免view滑动到屏幕边缘
            int leftBound = getPaddingLeft();
            // Keeps the child inside the padding. For example, a width of 500, padding of 10 on
            // each side and a child 100 wide give bounds 10..390, so a requested left of 450
            // becomes 390.
            int rightBound = getWidth() - child.getMeasuredWidth() - getPaddingRight();
            return Math.min(Math.max(left, leftBound), rightBound);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper start a drag even when the child itself consumes
            // clicks.
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // 避免view滑动到屏幕边缘
            int topBound = getPaddingTop();
            int bottomBound = getHeight() - child.getMeasuredHeight() - getPaddingBottom();
            return Math.min(Math.max(top, topBound), bottomBound);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // view的位置发生修改
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // Tracks the clamped position on every move, so the release handler can copy it into
            // the margins.
            dragLeft = left;
            dragTop = top;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            LayoutParams layoutParams = (LayoutParams) releasedChild.getLayoutParams();
            // The margins take the last tracked left and top, while the right and bottom margins
            // are zeroed and gravity is cleared, so only the top-left margins place the child.
            layoutParams.leftMargin = dragLeft;
            layoutParams.topMargin = dragTop;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.gravity = Gravity.NO_GRAVITY;
            releasedChild.setLayoutParams(layoutParams);
            // Cleared only after the new layout params are set, so touches after release go
            // through the normal press check again.
            dragging = false;
        }
    }
}
