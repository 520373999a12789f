/*
 * Hosts the user window views and turns touches on them into drags, clicks and long presses. A
 * ViewDragHelper drives the inner callback, which records the pressed child and keeps it inside
 * the padded bounds. On each move the callback pushes the new position into the ViewWindowManager
 * model and into the child's margins. onTouchEvent shares pressedView, the down point and the
 * dragging flag with that callback and with a main-thread timer. A move past touchSlop becomes a
 * drag and cancels both click and long press, a release before longPressDelay is a click, and a
 * hold that outlasts it fires a long press.
 */
package com.ixnefen.pi_iroom.window;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

public class DragWindowLayout extends FrameLayout {
    private final ViewWindowManager listener;
    private final Handler handler;
    private View pressedView;
    private long pressTime;
    private float touchX;
    private float touchY;
    private float downX;
    private float downY;

    /**
     * Pixel distance from the down point that a move must reach on either axis before it is passed
     * to the drag helper.
     */
    private final int touchSlop;
    /**
     * Milliseconds; used both as the long-press timer and as the cutoff under which a release
     * counts as a click.
     */
    private final long longPressDelay;
    private final boolean dragEnabled;

    private long releaseTime;
    /**
     * Set by the callback once a captured view actually moves; cleared on up and cancel.
     */
    private boolean dragging;
    private ViewDragHelper dragHelper;

    public DragWindowLayout(Context context, ViewWindowManager listener, int touchSlop, long longPressDelay, boolean dragEnabled) {
        super(context);
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
        this.touchSlop = touchSlop;
        this.longPressDelay = longPressDelay;
        this.dragEnabled = dragEnabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created on attach rather than in the constructor, so the touch handling below assumes
        // the view is attached.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        // Ending a gesture resets the helper, and the gesture is never taken from the children at
        // that point.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }

        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The helper's down handling asks tryCaptureView about the child under the finger,
                // and that is where pressedView gets set.
                dragHelper.processTouchEvent(event);
                if (pressedView != null) {
                    pressTime = System.currentTimeMillis();
                    downX = event.getX();
                    downY = event.getY();
                    // The long press fires after longPressDelay unless a drag has started or the
                    // timer was removed on up or cancel.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!dragging && pressedView.getTag() instanceof UserWindow) {
                                UserWindow win = (UserWindow) pressedView.getTag();
                                DragWindowLayout.this.listener.notifyWindowLongPress(pressedView, win.getUid());
                            }
                        }
                    }, longPressDelay);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                // Small jitter stays below the slop, so a tap does not turn into a drag; e.g. with
                // touchSlop 8, a move of 5 px in x and 3 px in y is ignored.
                if ((Math.abs(touchX - downX) >= touchSlop || Math.abs(touchY - downY) >= touchSlop)) {
                    if (dragEnabled) {
                        dragHelper.processTouchEvent(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                releaseTime = System.currentTimeMillis();
                dragHelper.processTouchEvent(event);
                // A release without a drag is a click only if it comes before the delay; e.g. with
                // 500 ms, a 320 ms press clicks, while after 600 ms the long press has already
                // fired and no click follows.
                if (!dragging && pressedView != null) {
                    long pressDuration = releaseTime - pressTime;
                    if (pressDuration < longPressDelay && pressedView.getTag() instanceof UserWindow) {
                        UserWindow win = (UserWindow) pressedView.getTag();
                        listener.notifyWindowClick(pressedView, win.getUid());
                    }
                }
                // Drops any pending long press and resets the per-gesture state so the next down
                // starts fresh.
                handler.removeCallbacksAndMessages(null);
                pressedView = null;
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragHelper.processTouchEvent(event);
                handler.removeCallbacksAndMessages(null);
                pressedView = null;
                dragging = false;
                break;
            default:
                dragHelper.processTouchEvent(event);
        }
        return true;
    }

    class DragCallback extends ViewDragHelper.Callback {
        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeps the child inside the padding; e.g. container width 1000, no padding, child 300
            // wide: left 850 becomes 700 and left -20 becomes 0.
            final int min = getPaddingLeft();
            final int max = getWidth() - getPaddingRight() - child.getWidth();
            return Math.min(Math.max(left, min), max);
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            final int min = getPaddingTop();
            final int max = getHeight() - getPaddingBottom() - child.getHeight();
            return Math.min(Math.max(top, min), max);
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // Marks the gesture as a drag so the pending click and long press are skipped.
            applyMargins(changedView, top, left);
            dragging = true;
        }

        private void applyMargins(View child, int top, int left) {
            if (child.getTag() instanceof UserWindow) {
                UserWindow win = (UserWindow) child.getTag();
                listener.moveWindow(win, top, left);
            }
            // Writing the margins lets the dragged position survive the next layout pass, since
            // FrameLayout places its children by their margins.
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            layoutParams.topMargin = top;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginStart(left);
            } else {
                layoutParams.leftMargin = left;
            }
            child.setLayoutParams(layoutParams);
        }

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            // Only pointer id 0 drags, and a child that is MATCH_PARENT in both dimensions is
            // never dragged; pressedView is still recorded so it can be clicked or long-pressed.
            boolean capture = pointerId == 0 && (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT || layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT);
            pressedView = child;
            return capture;
        }
    }
}
