/*
 * Extends ViewPager with a timed auto-advance loop, and uses reflection to set the superclass's
 * private scroller, first-layout flag and minimum fling velocity. startAutoPlay sets isAutoPlaying
 * and posts AutoPlayRunnable on this instance's handler. Each run moves one page forward and
 * reposts itself, so the loop's state is the flag plus one pending post. Touches and detaching
 * remove that post, and releasing a touch or reattaching posts it again, without changing the
 * flag. stopAutoPlay clears both. FixedSpeedScroller is installed lazily by setScrollSpeed and
 * makes every page scroll last one fixed duration.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 可以自动轮播的 ViewPager
 *
 */
public class BannerViewPager extends ViewPager {

    /**
     * Delay in milliseconds between automatic page advances, also used after a touch is released.
     */
    private int autoPlayTime = 3000;
    private boolean isAutoPlaying = false; // 是否正在自动轮播中
    /**
     * Created once per pager, so handler.removeCallbacks can always find the pending run by
     * identity.
     */
    private AutoPlayRunnable autoPlayRunnable = new AutoPlayRunnable(this);
    /**
     * Every post and removal in this class goes through this handler, which is why stopAutoPlay
     * can clear all of its messages.
     */
    private Handler handler = new Handler();
    private FixedSpeedScroller scroller;

    /**
     * Holds the pager only through a weak reference, so a pending post does not keep a discarded
     * pager alive.
     */
    private static class AutoPlayRunnable implements Runnable {
        private WeakReference<BannerViewPager> pagerRef;

        public AutoPlayRunnable(BannerViewPager viewPager) {
            pagerRef = new WeakReference<>(viewPager);
        }

        @Override
        public void run() {
            try {
                BannerViewPager pager = pagerRef.get();
                if (pager == null) {
                    return;
                }

                // Checked on each run, so clearing the flag stops the loop even if a post was
                // still pending.
                if (!pager.isAutoPlaying) {
                    return;
                }

                // The loop never wraps: with 5 pages and current item 4, the next index is 5,
                // which fails the bound, so there is no advance and no repost.
                int currentIndex = pager.getCurrentItem() + 1;
                if (currentIndex >= 0 && currentIndex < pager.getAdapter().getCount()) {
                    pager.setCurrentItem(currentIndex, true);
                    // Reposting only after a successful advance is what makes the loop end at the
                    // last page.
                    pager.handler.postDelayed(pager.autoPlayRunnable, pager.autoPlayTime);
                }
            } catch (Exception e) {
                // Any failure, such as a missing adapter, is printed and ends the loop, because no
                // repost happens.
                e.printStackTrace();
            }
        }
    }

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The scroller is written into ViewPager's private mScroller field; if reflection fails, the
     * exception is dropped and the field keeps its previous scroller.
     */
    private void initSpeedScroller() {
        scroller = new FixedSpeedScroller(getContext(), new AccelerateDecelerateInterpolator());
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(BannerViewPager.this, scroller);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoPlaying) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pending advance is removed; isAutoPlaying stays true so onAttachedToWindow
        // resumes the loop on reattach.
        if (isAutoPlaying) {
            handler.removeCallbacks(autoPlayRunnable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and MOVE remove the pending advance even when auto-play is off; UP and CANCEL start
        // a full interval again only when auto-play is on.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                handler.removeCallbacks(autoPlayRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isAutoPlaying) {
                    handler.removeCallbacks(autoPlayRunnable);
                    handler.postDelayed(autoPlayRunnable, autoPlayTime);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置自动播放时间间隔
     */
    public void setAutoPlayTime(int autoPlayTime) {
        this.autoPlayTime = autoPlayTime;
    }

    @Override
    public void setCurrentItem(int item) {
        try {
            // Sets ViewPager's private mFirstLayout flag before delegating. On success
            // super.setCurrentItem runs here and again after the try; if reflection fails, it runs
            // only once, after the catch.
            Field currentField = ViewPager.class.getDeclaredField("mFirstLayout");
            currentField.setAccessible(true);
            currentField.set(this, true);
            super.setCurrentItem(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.setCurrentItem(item);
    }

    public void setMinimumVelocity(int velocity) {
        // Zero or negative values are ignored, and ViewPager's private mMinimumVelocity keeps its
        // current value.
        if (velocity > 0) {
            try {
                Field velocityField = ViewPager.class.getDeclaredField("mMinimumVelocity");
                velocityField.setAccessible(true);
                velocityField.setInt(this, velocity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The speed is a duration in milliseconds: setScrollSpeed(800) makes every page change animate
     * over 800 ms, whatever duration ViewPager asks for.
     */
    public void setScrollSpeed(int speed) {
        if (scroller == null) {
            initSpeedScroller();
        }
        scroller.setScrollDuration(speed);
    }

    public void startAutoPlay() {
        isAutoPlaying = true;
        // Removing first means repeated calls restart the interval instead of running two loops at
        // once.
        handler.removeCallbacks(autoPlayRunnable);
        handler.postDelayed(autoPlayRunnable, autoPlayTime);
    }

    public void stopAutoPlay() {
        isAutoPlaying = false;
        // Passing null removes every pending callback and message on this handler, not just the
        // auto-play run.
        handler.removeCallbacksAndMessages(null);
    }

    // 控制ViewPager速度的类
    public static class FixedSpeedScroller extends Scroller {

        /**
         * Default page scroll length in milliseconds until setScrollDuration is called.
         */
        private int scrollDuration = 500;

        public void setScrollDuration(int time) {
            scrollDuration = time;
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * The requested duration is discarded in favour of scrollDuration.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Sends the four-argument form to the override above, so both forms end with
            // scrollDuration.
            startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }
}
