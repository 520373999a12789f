/*
 * Extends a ViewPager with optional size limits, height taken from the tallest page, page width
 * set by a view inside the first page, a timed auto-advance loop, a fixed scroll duration, tinted
 * edge glow, vertical paging and touch hand-off with an enclosing RecyclerView and PtrFrameLayout.
 * Attributes read in the constructor feed the setters. onMeasure applies the limits and wrap
 * height, then onMeasurePage sets page margin and offscreen limit once per size change. Auto-play
 * runs through a Handler and a self-rescheduling runnable, paused by touches and by detaching.
 * Several features replace private ViewPager fields by reflection and do nothing when that fails.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.EdgeEffect;
import android.widget.Scroller;

import androidx.core.widget.EdgeEffectCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import logging.log.Logger2;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import net.fenberen.android.dokidoki.page.live.widget.SwipeLayoutInnerViewPager;
import net.fenberen.android.lib_core.R;

/**
 * 1. 增加多图支持
 * 2. 控制viewpager滚动速度
 * 3. 增加自动轮播
 */
public class AutoScrollViewPager extends SwipeLayoutInnerViewPager {
    /**
     * A negative value means no limit on that axis; see constrainTo.
     */
    private int maxWidth;
    private int maxHeight;
    private Point measuredSize;
    private Point maxSize;
    private int matchChildResId;
    /**
     * True while the page margin and offscreen limit still have to be computed from
     * matchChildResId on a coming measure.
     */
    private boolean matchChildWidthPending;
    private boolean useWrapContent = false;

    // 轮播条的控制
    private boolean autoPlaying;
    private long autoPlayInterval;
    /**
     * One instance is reused for every post, so a single removeCallbacks cancels any pending
     * advance.
     */
    private final AutoPlayRunnable autoPlayRunnable;
    /**
     * Bound to the looper of the constructing thread, so every auto-play step runs on that thread.
     */
    private final Handler handler = new Handler();

    private SpeedScroller speedScroller = null;

    // 设置边缘波纹的颜色
    private int edgeColor;

    /**
     * Starts true, so the direction check in the nested-scroll handler is skipped until the first
     * up or cancel resets it.
     */
    private boolean swipeEnabled = true;
    private float lastTouchX;
    private float lastTouchY;
    private float accumulatedDx;
    private float accumulatedDy;

    private boolean nestedScrollingEnabled;
    private RecyclerView nestedRecyclerView;
    private PtrFrameLayout nestedPtrFrameLayout;

    // 设置垂直滑动
    private boolean verticalPaging;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoPlayInterval = 3000;
        autoPlaying = false;
        autoPlayRunnable = new AutoPlayRunnable(this);
        maxHeight = -1;
        maxWidth = -1;

        initUseWrapContent(context, attrs);
        initMulti(context, attrs);
        initEdgeEffect(context, attrs, 0);

        initVerticalPageTransformer(context, attrs);
    }

    // 设置垂直滚动
    private void initVerticalPageTransformer(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProViewPager);
        // Index 3 of the ProViewPager attributes; true switches to vertical paging during
        // construction.
        boolean useVerticalPageTransformer = a.getBoolean(3, false);
        if (useVerticalPageTransformer) {
            useVerticalPageTransformer();
        }
        a.recycle();
    }

    private void initUseWrapContent(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProViewPager);
        // Index 4; when true, onMeasure sizes the height to the tallest child.
        useWrapContent = a.getBoolean(4, false);
        a.recycle();
    }

    private void initEdgeEffect(Context context, AttributeSet attrs, int defaultStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Edge, defaultStyle, 0);
        // -1 marks the attribute as absent, in which case the default glow is kept.
        edgeColor = a.getColor(0, -1);
        if (edgeColor != -1) {
            applyEdgeEffectColor(edgeColor);
        }
        a.recycle();
    }

    private void initMulti(Context context, AttributeSet attrs) {
        measuredSize = new Point();
        maxSize = new Point();
        // Children may draw outside their bounds, which lets pages pulled in by a negative page
        // margin show.
        setClipChildren(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProViewPager);
        // Indices 0 and 1 are pixel limits, -1 when unset; index 2 is the id of the view whose
        // width sets the page width, 0 when unset.
        setMaxWidth(a.getDimensionPixelSize(0, -1));
        setMaxHeight(a.getDimensionPixelSize(1, -1));

        setMatchChildWidth(a.getResourceId(2, 0));
        a.recycle();
    }

    /**
     * 设置滚动速度
     *
     * @param duration
     */
    public void setScrollSpeed(int duration) {
        // The scroller is created and installed on first use only.
        if (speedScroller == null) {
            initSpeedScroller();
        }
        speedScroller.setScrollDuration(duration);
    }

    private void initSpeedScroller() {
        try {
            // Reflection on the private ViewPager field; if it fails, speedScroller still exists,
            // so setScrollSpeed stores the duration without effect.
            speedScroller = new SpeedScroller(getContext(), new AccelerateDecelerateInterpolator());
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            mScroller.set(this, speedScroller);
        } catch (Exception e) {
            Logger2.e("can not fix ViewPager speed!");
        }
    }

    /**
     * 修改轮播的间隔, 单位：毫秒
     *
     * @param autoPlayTime
     */
    public void setAutoPlayTime(long autoPlayTime) {
        // Read each time an advance is scheduled, so a change applies from the next scheduling,
        // not to one already pending.
        autoPlayInterval = autoPlayTime;
    }

    /**
     * Set the maximum width (in pixels) this layout's content should take up. Pass -1 to indicate that there is no maximum width.
     *
     * @param maxWidth
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Set the maximum height (in pixels) this layout's content should take up. Pass -1 to indicate that there is no maximum height.
     *
     * @param maxHeight
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMatchChildWidth(int matchWithChildResId) {
        // Only a changed id schedules a new match pass; setting the same id again does nothing.
        if (matchChildResId != matchWithChildResId) {
            matchChildResId = matchWithChildResId;
            matchChildWidthPending = true;
        }
    }

    public void setMinimumVelocity(int minimumVelocity) {
        try {
            // Non-positive values are ignored; the private ViewPager field is written directly,
            // and any reflection failure leaves the old value.
            if (minimumVelocity > 0) {
                Class<ViewPager> vpc = ViewPager.class;
                Field fd = vpc.getDeclaredField("mMinimumVelocity");
                fd.setAccessible(true);
                fd.setInt(this, minimumVelocity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置内部的Recyclerview是否支持嵌套滚动, 如果设置为true, 会对RecyclerView的嵌套滚动做额外处理
     *
     * @param enabled
     */
    public void setNestedScrollingEnabledForRecyclerView(boolean enabled) {
        nestedScrollingEnabled = enabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // autoPlaying survives detaching, so a pager that was playing resumes when reattached.
        if (autoPlaying) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoPlaying) {
            handler.removeCallbacks(autoPlayRunnable);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Ancestors are searched on every event before the touch goes to the nested-scroll logic.
        if (nestedScrollingEnabled) {
            findNestedRecyclerView(getParent());
            findNestedPtrFrameLayout(getParent());
            requestParentDisallowInterceptTouchEventForNestedScrolling(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (verticalPaging) {
            // Swapping, calling through and swapping back lets ViewPager's horizontal drag
            // detection react to vertical drags while the event leaves unchanged.
            swapXY(ev);
            boolean intercepted = super.onInterceptTouchEvent(ev);
            swapXY(ev);
            return intercepted;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. a 1080 px wide spec with maxWidth 900 becomes an exact 900; when either limit is
        // set, both specs become EXACTLY, including the unlimited axis.
        measuredSize.set(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (maxWidth >= 0 || maxHeight >= 0) {
            maxSize.set(maxWidth, maxHeight);
            constrainTo(measuredSize, maxSize);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredSize.x, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredSize.y, MeasureSpec.EXACTLY);
        }

        if (useWrapContent) {
            // Each page is measured with unlimited height and the tallest wins; e.g. pages of 200
            // and 350 px give an exact 350, and with no children the height is 0.
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        onMeasurePage(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onMeasurePage(int widthMeasureSpec, int heightMeasureSpec) {
        if (matchChildWidthPending) {
            if (matchChildResId == 0) {
                // We don't need to do anything else.
                matchChildWidthPending = false;
                return;
            }

            if (getChildCount() > 0) {
                final View child = getChildAt(0);
                // Only the first child is measured; its width and the target view's width set
                // margin and offscreen limit for all pages.
                child.measure(widthMeasureSpec, heightMeasureSpec);
                final int childWidth = child.getMeasuredWidth();

                final View match = child.findViewById(matchChildResId);
                if (match == null) {
                    throw new NullPointerException(
                            "MatchWithChildResId did not find that ID in the first fragment of the ViewPager; " +
                                    "is that view defined in the child view's layout? " +
                                    "Note that MultiViewPager only measures the child for index 0.");
                }

                // E.g. a 1080 px page with an 800 px target gives a page margin of -280,
                // overlapping pages by 280 px, and ceil(1080 / 800) + 1 = 3 offscreen pages.
                final int matchWidth = match.getMeasuredWidth();
                // A zero width leaves the flag set, so the pass is tried again on the next
                // measure.
                if (matchWidth > 0) {
                    matchChildWidthPending = false;
                    setPageMargin(-(childWidth - matchWidth));

                    // Now make sure we have one offscreen page available to scroll on either side
                    final int offscreenPages = (int) Math.ceil((float) childWidth / (float) matchWidth) + 1;
                    setOffscreenPageLimit(offscreenPages);
                    requestLayout();
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change runs the match-width pass again on the next measure.
        matchChildWidthPending = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Auto-advance is cancelled while a finger is down or moving, and restarted with a full
        // interval on release or cancel.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(autoPlayRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (autoPlaying) {
                    handler.removeCallbacks(autoPlayRunnable);
                    handler.postDelayed(autoPlayRunnable, autoPlayInterval);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handler.removeCallbacks(autoPlayRunnable);
                break;
            default:
                break;
        }
        if (verticalPaging) {
            swapXY(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 开始自动轮播
     * 如果需要修改轮播间隔, 则先setAutoPlayTime
     */
    public void startAutoPlay() {
        autoPlaying = true;
        // Removing first keeps repeated calls from stacking several pending advances.
        handler.removeCallbacks(autoPlayRunnable);
        handler.postDelayed(autoPlayRunnable, autoPlayInterval);
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoPlay() {
        autoPlaying = false;
        handler.removeCallbacks(autoPlayRunnable);
    }

    public void applyEdgeEffectColor(int edgeColor) {
        try {
            // From Lollipop on, new tinted EdgeEffects are wrapped and written into ViewPager's
            // private left and right edge fields. Earlier versions tint the system overscroll glow
            // and edge drawables with MULTIPLY instead. Any failure is logged and the default glow
            // remains.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                EdgeEffect mLeftEdgeEffect = new EdgeEffect(getContext());
                mLeftEdgeEffect.setColor(edgeColor);
                EdgeEffect mRightEdgeEffect = new EdgeEffect(getContext());
                mRightEdgeEffect.setColor(edgeColor);
                Field mLeftEdgeField = ViewPager.class.getDeclaredField("mLeftEdge");
                mLeftEdgeField.setAccessible(true);
                mLeftEdgeField.set(this, createEdgeEffectCompat(mLeftEdgeEffect));
                Field mRightEdgeField = ViewPager.class.getDeclaredField("mRightEdge");
                mRightEdgeField.setAccessible(true);
                mRightEdgeField.set(this, createEdgeEffectCompat(mRightEdgeEffect));
            } else {
                int whiteGlowResId = getResources().getIdentifier("overscroll_glow", "drawable", "android");
                Drawable topGlow = getResources().getDrawable(whiteGlowResId);
                if (topGlow != null) {
                    topGlow.setColorFilter(edgeColor, PorterDuff.Mode.MULTIPLY);
                }
                int whiteEdgeResId = getResources().getIdentifier("overscroll_edge", "drawable", "android");
                Drawable topEdge = getResources().getDrawable(whiteEdgeResId);
                if (topEdge != null) {
                    topEdge.setColorFilter(edgeColor, PorterDuff.Mode.MULTIPLY);
                }
            }
        } catch (Exception e) {
            Logger2.log("applyEdgeEffectColor fail : %s", e.toString());
        }
    }

    private EdgeEffectCompat createEdgeEffectCompat(EdgeEffect length) throws NoSuchFieldException, IllegalAccessException {
        //包装成EdgeEffectCompat
        EdgeEffectCompat effectCompat = new EdgeEffectCompat(getContext());
        //反射将值传进去
        Field mEdgeEffect = EdgeEffectCompat.class.getDeclaredField("a");
        mEdgeEffect.setAccessible(true);
        mEdgeEffect.set(effectCompat, length);
        return effectCompat;
    }

    private static void constrainTo(Point size, Point maxSize) {
        // A negative limit leaves that axis unchanged; only sizes above a limit are lowered.
        if (maxSize.x >= 0 && size.x > maxSize.x) {
            size.x = maxSize.x;
        }
        if (maxSize.y >= 0 && size.y > maxSize.y) {
            size.y = maxSize.y;
        }
    }

    private void requestParentDisallowInterceptTouchEventForNestedScrolling(MotionEvent ev) {
        // On every event the nearest RecyclerView is first asked not to intercept; a move judged
        // vertical below may then hand interception back.
        requestDisallowNestedRecyclerView(true);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                accumulatedDy = 0;
                accumulatedDx = 0;
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                float x = ev.getX();

                float dy = y - lastTouchY;
                float dx = x - lastTouchX;

                // Absolute values are summed, so back-and-forth movement still counts toward the
                // direction decision.
                accumulatedDy += Math.abs(dy);
                accumulatedDx += Math.abs(dx);

                lastTouchX = x;
                lastTouchY = y;

                if (!swipeEnabled) {
                    // 防止误判，降低横向滚动检测的难度
                    if (accumulatedDy < accumulatedDx * 0.5) {
                        swipeEnabled = true;
                        requestDisallowNestedRecyclerView(true);
                        enableNestedPtrFrameLayout(false);
                    } else {
                        swipeEnabled = false;
                        requestDisallowNestedRecyclerView(false);
                        enableNestedPtrFrameLayout(true);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Gesture end clears the decision and always re-enables pull-to-refresh.
                swipeEnabled = false;
                enableNestedPtrFrameLayout(true);
                break;
            }
        }
    }

    private void requestDisallowNestedRecyclerView(boolean enable) {
        if (nestedRecyclerView != null) {
            nestedRecyclerView.requestDisallowInterceptTouchEvent(enable);
        }
    }

    private void enableNestedPtrFrameLayout(boolean enable) {
        if (nestedPtrFrameLayout != null) {
            nestedPtrFrameLayout.setEnabled(enable);
        }
    }

    private void findNestedPtrFrameLayout(ViewParent view) {
        // Walks up the parent chain and keeps the first match. The field is written only on a hit,
        // so an earlier match stays when none is found. A parent that is not a ViewGroup ends the
        // search.
        if (view == null) {
            return;
        }

        if (view instanceof PtrFrameLayout) {
            nestedPtrFrameLayout = (PtrFrameLayout) view;
        } else {
            if (view instanceof ViewGroup) {
                findNestedPtrFrameLayout(view.getParent());
            }
        }
    }

    private void findNestedRecyclerView(ViewParent view) {
        // Same walk as findNestedPtrFrameLayout, for the nearest RecyclerView.
        if (view == null) {
            return;
        }

        if (view instanceof RecyclerView) {
            nestedRecyclerView = (RecyclerView) view;
        } else {
            if (view instanceof ViewGroup) {
                findNestedRecyclerView(view.getParent());
            }
        }
    }

    //将X轴和Y轴对换
    private MotionEvent swapXY(MotionEvent ev) {
        // Maps y onto the width and x onto the height in proportion; e.g. in a 1000x500 view,
        // (100, 250) becomes (500, 50), and swapping again gives back (100, 250).
        float width = getWidth();
        float height = getHeight();
        float x = ev.getY() / height * width;
        float y = ev.getX() / width * height;
        ev.setLocation(x, y);
        return ev;
    }

    //播放轮播动画任务
    private static class AutoPlayRunnable implements Runnable {

        /**
         * Weak, so a pending post does not keep a removed pager alive.
         */
        private WeakReference<AutoScrollViewPager> viewRef;

        public AutoPlayRunnable(AutoScrollViewPager pager) {
            viewRef = new WeakReference<>(pager);
        }

        @Override
        public void run() {
            try {
                AutoScrollViewPager autoScrollViewPager = viewRef.get();
                if (autoScrollViewPager == null) {
                    return;
                }

                // stopAutoPlay clears this, so a run already queued returns without rescheduling.
                if (!autoScrollViewPager.autoPlaying) {
                    return;
                }
                // Wraps after the last page; e.g. count 5 and item 4 go to 0. A null adapter or a
                // zero count throws, the catch prints it, and the loop stops because nothing is
                // posted again.
                autoScrollViewPager.setCurrentItem((autoScrollViewPager.getCurrentItem() + 1) % autoScrollViewPager.getAdapter().getCount(), true);
                autoScrollViewPager.handler.postDelayed(autoScrollViewPager.autoPlayRunnable, autoScrollViewPager.autoPlayInterval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //设置滚动速率
    public class SpeedScroller extends Scroller {

        /**
         * Milliseconds used for every scroll; the duration ViewPager passes in is ignored.
         */
        private int scrollDuration = 500;

        public SpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setScrollDuration(int duration) {
            this.scrollDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    /**
     * 开启垂直分页模式
     */
    public void useVerticalPageTransformer() {
        // While this is set, intercept and touch handling swap the touch coordinates; overscroll
        // glow is turned off.
        verticalPaging = true;
        setPageTransformer(true, new VerticalPageTransformer(), View.LAYER_TYPE_NONE);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            // Pages more than one page away are hidden.
            if (position < -1) {
                view.setAlpha(0);

            } else if (position <= 1) {
                view.setAlpha(1);
                // Within one page, translationX cancels ViewPager's horizontal offset and
                // translationY moves the page vertically by the same fraction; e.g. position 0.5
                // on an 800 px page moves it down 400 px.
                view.setTranslationX(view.getWidth() * -position);
                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);

            } else {
                view.setAlpha(0);
            }
        }
    }
}
