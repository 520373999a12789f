// Replacement for the TopSheetBehavior of the topsheet library (not served): a CoordinatorLayout
// behavior for a sheet anchored at the top that the user can drag up to hide it.
package com.github.brilenex.android.topsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    public abstract static class TopSheetCallback {
        public abstract void onStateChanged(@NonNull View topSheet, int newState);

        public abstract void onSlide(@NonNull View topSheet, float slideOffset);
    }

    private int mState = STATE_EXPANDED;
    private ViewDragHelper mDragHelper;
    private TopSheetCallback mCallback;
    private View mSheet;

    public TopSheetBehavior() {
    }

    public TopSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> TopSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
        if (!(lp.getBehavior() instanceof TopSheetBehavior)) {
            lp.setBehavior(new TopSheetBehavior<V>());
        }
        return (TopSheetBehavior<V>) lp.getBehavior();
    }

    public void setTopSheetCallback(TopSheetCallback callback) {
        mCallback = callback;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        if (mSheet == null) {
            mState = state;
            return;
        }
        settle(mSheet, state);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        mSheet = child;
        if (mDragHelper == null) {
            mDragHelper = ViewDragHelper.create(parent, mDragCallback);
        }
        if (mState == STATE_HIDDEN) {
            ViewCompat.offsetTopAndBottom(child, -child.getHeight() - child.getTop());
        } else {
            ViewCompat.offsetTopAndBottom(child, -child.getTop());
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return mDragHelper != null && child.isShown() && mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (mDragHelper == null) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    private void settle(View sheet, int state) {
        int top = state == STATE_HIDDEN ? -sheet.getHeight() : 0;
        if (mDragHelper != null && mDragHelper.smoothSlideViewTo(sheet, sheet.getLeft(), top)) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(sheet, new SettleRunnable(sheet, state));
        } else {
            ViewCompat.offsetTopAndBottom(sheet, top - sheet.getTop());
            setStateInternal(state);
        }
    }

    private void setStateInternal(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        if (mCallback != null && mSheet != null) {
            mCallback.onStateChanged(mSheet, state);
        }
    }

    private final ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == mSheet && mState != STATE_SETTLING;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            if (mCallback != null && changedView.getHeight() > 0) {
                mCallback.onSlide(changedView, 1f + (float) top / changedView.getHeight());
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            boolean hide = yvel < 0 || releasedChild.getTop() < -releasedChild.getHeight() / 2;
            settle(releasedChild, hide ? STATE_HIDDEN : STATE_EXPANDED);
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return Math.max(-child.getHeight(), Math.min(0, top));
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return child.getHeight();
        }
    };

    private class SettleRunnable implements Runnable {
        private final View mView;
        private final int mTargetState;

        SettleRunnable(View view, int targetState) {
            mView = view;
            mTargetState = targetState;
        }

        @Override
        public void run() {
            if (mDragHelper != null && mDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(mView, this);
            } else {
                setStateInternal(mTargetState);
            }
        }
    }
}
