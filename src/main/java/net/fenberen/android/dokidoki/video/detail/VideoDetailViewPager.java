/*
 * Vertical pager for video detail pages that can be switched off through setProcessEvent; when
 * off, it neither intercepts nor handles touches. While active, it feeds every touch to a
 * GestureDetector, whose confirmed single taps post a VideoMotionEvent tagged with the id set
 * through setCurrentVideoId. Scroll speed and minimum fling velocity are tuned by writing
 * ViewPager's private fields through reflection.
 */
package net.fenberen.android.dokidoki.video.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import net.fenberen.android.dokidoki.video.event.VideoMotionEvent;
import net.fenberen.android.dokidoki.widget.BannerViewPager;
import net.fenberen.android.dokidoki.widget.verticalviewpager.VerticalViewPager;
import net.fenberen.android.lib_core.event.EventManager;

public class VideoDetailViewPager extends VerticalViewPager {

    boolean processEvent = true;
    long videoId;

    GestureDetector gestureDetector;
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            EventManager.postDefaultEvent(new VideoMotionEvent(ev, videoId));
            return true;
        }
    };

    public VideoDetailViewPager(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor chains here, so initPager runs exactly once whichever
     * constructor is used.
     */
    public VideoDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();
    }

    private void initPager() {
        fadeEnabled = true;
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    public long getCurrentVideoId() {
        return videoId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!processEvent) {
            return false;
        }

        boolean result = false;
        // An IllegalArgumentException from the base pager is swallowed and treated as not
        // intercepting.
        try {
            result = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
        }

        // ACTION_DOWN is never intercepted so children still receive it
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!processEvent) {
            return false;
        }

        // The gesture detector sees the event before the base pager, so taps are still detected
        // when the pager's own handling throws and false is returned.
        gestureDetector.onTouchEvent(event);
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void setCurrentVideoId(long videoId) {

        this.videoId = videoId;
    }

    private BannerViewPager.FixedSpeedScroller scroller;

    private void initScroller() {
        scroller = new BannerViewPager.FixedSpeedScroller(getContext(),
                        new AccelerateDecelerateInterpolator());
        // Replaces ViewPager's private mScroller with the fixed-speed scroller. If the reflection
        // fails, the pager keeps its own scroller, and setScrollDuration on this one does not
        // change paging.
        try {
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            f.set(this, scroller);
        } catch (Exception e) {
        }
    }

    public void setMinimumVelocity(int yInitialVelocity) {
        try {
            //ViewPager 滚动的最小限度
            if (yInitialVelocity > 0) {
                Field f = ViewPager.class.getDeclaredField("mMinimumVelocity");
                f.setAccessible(true);
                f.setInt(this, yInitialVelocity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProcessEvent(boolean b) {
        processEvent = b;
    }

    public void setScrollSpeed(int scrollSpeed) {
        // The scroller is created and installed on the first call, so later calls only change its
        // duration.
        if (scroller == null) {
            initScroller();
        }
        scroller.setScrollDuration(scrollSpeed);
    }
}
