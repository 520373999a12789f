/*
 * Turns a horizontal drag to the right into a swipe-back gesture by moving this layout along the X
 * axis with the finger. onInterceptTouchEvent records where the gesture starts and takes over a
 * rightward horizontal move from the children. onTouchEvent then sets the translation from that
 * start point. On release, SwipeAnimation either slides the layout out to the full screen width
 * and calls OnFinishListener, or slides it back to zero. mIsSwiping is shared by the touch
 * handlers and the animation, so touches go to the superclass while an animation runs.
 */
package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * 滑动返回控件
 */

public class SwipeBackLayout extends FrameLayout {

    private float mScreenWidth;
    /**
     * Release threshold for the exit: one sixth of the screen width, so a 1080 px screen gives 180
     * px.
     */
    private float mFinishBorder;

    private boolean mIsSwiping; // 正在滑动，或者正在滑动动画
    private boolean mCanSwipe; // 能否滑动

    /**
     * Raw screen coordinates where the gesture started. They are written only in
     * onInterceptTouchEvent, and onTouchEvent reuses them to work out the drag offset.
     */
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;

    private SwipeAnimation mSwipeAnimation; // 滑动动画

    public void setCanSwipe(boolean canSwipe) {
        mCanSwipe = canSwipe;
    }

    /**
     * The constructor sets the default of 320 ms.
     */
    public void setSwipeDuration(long duration) {
        mSwipeAnimation.setDuration(duration);
    }

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mScreenWidth = DisplayUtils.getScreenWidth();
        mFinishBorder = mScreenWidth / 6;
        mIsSwiping = false;
        mCanSwipe = true;
        mSwipeAnimation = new SwipeAnimation();
        mSwipeAnimation.setDuration(320);
    }

    /**
     * 外部是否拦截 Touch 事件
     */
    private OnInterceptListener mOnInterceptListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mCanSwipe) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getRawX();
                moveY = ev.getRawY();
                // For example, a down at (100, 500) and a move to (110, 504) give deltaX 10 and
                // deltaY 4, so the drag is intercepted. A leftward move is never intercepted,
                // whatever its size.
                float deltaX = Math.abs(moveX - downX);
                float deltaY = Math.abs(moveY - downY);
                //横向移动，且移动距离大于手指可能移动的最小距离，可以拦截事件
                boolean shouldIntercept = moveX > downX && deltaX > 3 && deltaX > deltaY;
                // The listener is told the decision on every MOVE seen here, not only when the
                // decision changes.
                if (mOnInterceptListener != null) {
                    mOnInterceptListener.shouldInterceptTouch(shouldIntercept);
                }
                return shouldIntercept;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 正在滑动或不能滑动时，交给父类处理
        if (mIsSwiping || !mCanSwipe) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false means this view does not claim a fresh gesture itself. It gets
                // MOVE and UP here only after intercepting them from a child.
                return false;
            case MotionEvent.ACTION_UP:
                // With a 180 px border, a release at 200 px translation exits, while one at 120 px
                // springs back.
                if (getTranslationX() > mFinishBorder) {
                    finish();
                } else {
                    reset();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getRawX();
                moveY = event.getRawY();
                float deltaX = moveX - downX;
                // A leftward offset or one reaching the screen width is ignored, so the layout
                // keeps its last translation.
                if (deltaX > 0 && deltaX < mScreenWidth) {
                    setTranslationX(deltaX);
                }
                return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 手指抬起后，返回
     */
    private void finish() {
        if (mIsSwiping) {
            return;
        }
        mIsSwiping = true;
        // getX() is the left edge plus the current translation, so the animation starts from where
        // the finger left the view.
        mSwipeAnimation.startAnimation(true, getX());
    }

    /**
     * 手指抬起后，恢复
     */
    private void reset() {
        mSwipeAnimation.startAnimation(false, getX());
    }

    private class SwipeAnimation extends Animation implements Animation.AnimationListener {

        public boolean isFinish; // true，向右侧返回；false，恢复原位
        public float contentViewX;

        public SwipeAnimation() {
            setDuration(320);
            setFillAfter(true);
            setAnimationListener(this);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The exit goes from contentViewX to mScreenWidth, and the reset goes from
            // contentViewX to 0. For example, from 200 on a 1080 px screen, half the animation
            // time gives 200 + 880 × 0.5 = 640; a reset from 120 gives 60 at the same point.
            if (isFinish) {
                setTranslationX(contentViewX + (mScreenWidth - contentViewX) * interpolatedTime);
            } else {
                setTranslationX(contentViewX * (1 - interpolatedTime));
            }
        }

        public void startAnimation(boolean isFinish, float contentViewX) {
            this.isFinish = isFinish;
            this.contentViewX = contentViewX;
            SwipeBackLayout.this.startAnimation(this);
            // Setting the flag here, before the start callback, stops onTouchEvent from handling
            // touches right away.
            mIsSwiping = true;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            mIsSwiping = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mOnInterceptListener != null) {
                mOnInterceptListener.shouldInterceptTouch(false);
            }
            // After an exit, mIsSwiping stays true, so this layout does no more swiping.
            // Fill-after keeps the animation's final state applied, and the finish listener
            // handles what follows.
            if (isFinish) {
                if (mOnFinishListener != null) {
                    mOnFinishListener.onFinish();
                }
            } else {
                mIsSwiping = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private OnFinishListener mOnFinishListener;

    public void setOnInterceptListener(OnInterceptListener onInterceptListener) {
        mOnInterceptListener = onInterceptListener;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    public interface OnFinishListener {

        void onFinish();
    }

    public interface OnInterceptListener {

        /**
         * 回调出子 View 是否应该拦截事件
         */
        void shouldInterceptTouch(boolean shouldIntercept);
    }

    public OnFinishListener getOnFinishListener() {
        return mOnFinishListener;
    }

    public OnInterceptListener getOnInterceptListener() {
        return mOnInterceptListener;
    }
}
