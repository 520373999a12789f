/*
 * Extends ViewPager with several features that share its measure and touch hooks: capped or
 * wrap-content sizing, several pages in view sized from a child's width, a vertical paging mode, a
 * touch handoff with an enclosing RecyclerView and PtrFrameLayout, tinted edge effects, a fixed
 * scroll duration and timed auto-advance. The constructor reads the styled attributes, and each
 * init step switches its feature on. The scroller, the minimum fling velocity and the edge effects
 * are changed by writing ViewPager's private fields through reflection, so those features rely on
 * the field names it looks up. Touch events pass through dispatchTouchEvent, onInterceptTouchEvent
 * and onTouchEvent, where vertical mode swaps the axes and auto-play is paused and rescheduled.
 * onMeasure caps and optionally wraps the size, then onMeasurePage sets page margin and offscreen
 * limit once per setting or size change.
 */
package net.fenberen.android.lib_core.widget;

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

import net.fenberen.android.lib_core.R;

/**
 * Support setting maxWidth and maxHeight.
 * Support several items in one view pager: the child with index 0 is measured as the standard.
 *
 * <attr name="matchChildWidth" format="reference"/>
 */

public class ProViewPager extends ViewPager {

    public ProViewPager(Context context) {
        this(context, null);
    }

    /**
     * Reads attributes in four init steps; the edge tint comes from the Edge styleable with
     * default style 0, the others from the ProViewPager styleable.
     */
    public ProViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        initUseWrapContent(context, attrs);
        initMulti(context, attrs);
        initEdgeEffect(context, attrs, 0);
        initVerticalPageTransformer(context, attrs);

    }

    /**
     * Scroller that, once setScrollSpeed installs it in place of ViewPager's own, makes every page
     * animation last mDuration milliseconds, 500 unless changed.
     */
    public class FixedSpeedScroller extends Scroller {

        //默认值
        private int mDuration = 500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        /**
         * set viewPager scroller time
         */
        public void setDuration(int duration) {
            // Applies to the next startScroll; an animation already running keeps the duration it
            // started with.
            this.mDuration = duration;
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        // The requested duration is ignored; every scroll uses mDuration.
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

    }

    /**
     * Installs the fixed-speed scroller on the first call only; later calls just change its
     * duration. Example: setScrollSpeed(1200) makes each settle after a swipe and each
     * setCurrentItem(i, true) take 1.2 s.
     */
    public void setScrollSpeed(int duration) {
        if (mScroller == null) {
            initSpeedScroller();
        }
        mScroller.setDuration(duration);
    }

    /**
     * Writes ViewPager's private mMinimumVelocity, the fling speed a release is compared against
     * when choosing the target page; zero or negative values are ignored and a failed reflective
     * write only prints a stack trace.
     */
    public void setMinimumVelocity(int velocity) {
        if (velocity <= 0) {
            return;
        }

        try {
            Field field = ViewPager.class.getDeclaredField("mMinimumVelocity");
            field.setAccessible(true);
            field.setInt(this, velocity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is assigned before the reflective write, so setScrollSpeed never meets null even
     * when the write fails and the logged message is all that results.
     */
    private void initSpeedScroller() {
        try {
            mScroller = new FixedSpeedScroller(getContext(), new AccelerateDecelerateInterpolator());
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, mScroller);
        } catch (Exception e) {
            Logger2.e("can not fix ViewPager speed!");
        }
    }

    private FixedSpeedScroller mScroller = null;
    private Scroller mDefaultScroller = null;
    private PtrFrameLayout mNestedPtrFrameLayout;
    private RecyclerView mNestedRecyclerView;
    /**
     * Last pointer position and the summed absolute travel on each axis since ACTION_DOWN, used to
     * judge whether a gesture is horizontal.
     */
    private float mXLast;
    private float mYLast;
    private float mXDistance;
    private float mYDistance;
    /**
     * Starts true, so no direction check runs until the first ACTION_UP or ACTION_CANCEL sets it
     * to false.
     */
    private boolean mIsBeingDragged = true;
    /**
     * Gates the nested-scroll handling in dispatchTouchEvent; off until
     * setNestedScrollingEnabledForRecyclerView(true).
     */
    private boolean mNestedScrollingEnable;

    /**
     * When true, onMeasure sets the height to the tallest child's.
     */
    private boolean mUseWrapContent = false;
    /**
     * Set by useVerticalPageTransformer; makes both touch handlers swap axes before ViewPager
     * reads the event.
     */
    private boolean mUseVerticalPageTransformer = false;

    private void initUseWrapContent(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProViewPager);
        mUseWrapContent = a.getBoolean(R.styleable.ProViewPager_useWrapContent, false);
        a.recycle();
    }

    private void initVerticalPageTransformer(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProViewPager);
        boolean useVertical = a.getBoolean(R.styleable.ProViewPager_useVerticalPageTransformer, false);
        if (useVertical) {
            useVerticalPageTransformer();
        }
        a.recycle();
    }

    /**
     * Cancels the horizontal slide ViewPager applies and replaces it with a vertical one:
     * translationX undoes the offset and translationY moves the page one height per unit of
     * position, so at position 0.5 a page sits half a page below. Pages more than one page away
     * get alpha 0.
     */
    private class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1) {
                page.setAlpha(0);
            } else if (position <= 1) {
                page.setAlpha(1);
                page.setTranslationX(page.getWidth() * -position);
                float yPosition = position * page.getHeight();
                page.setTranslationY(yPosition);
            } else {
                page.setAlpha(0);
            }
        }
    }

    /**
     * Draws pages in reverse order without a hardware layer and turns off the overscroll glow.
     */
    public void useVerticalPageTransformer() {
        mUseVerticalPageTransformer = true;
        setPageTransformer(true, new VerticalPageTransformer(), View.LAYER_TYPE_NONE);
        setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
    }

    /**
     * 解决父容器要拦截竖直方向上滑事件，但需要让水平方向上滑传递到子RecyclerView上
     */
    private void requestParentDisallowInterceptTouchEventForNestedScrolling(MotionEvent ev) {
        // Runs for each event before ViewPager handles it, and first asks the RecyclerView not to
        // intercept. While mIsBeingDragged is false, each move compares summed travel: vertical
        // under half the horizontal keeps the gesture here and disables pull-to-refresh until the
        // gesture ends, otherwise the RecyclerView may intercept and refresh stays on. Example: X
        // 40, Y 10 gives 10 < 20, horizontal; X 40, Y 30 lets the RecyclerView have it.
        requestDisallowNestedRecyclerView(true);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Travel is reset so each gesture is judged only from its own start.
                mXDistance = mYDistance = 0f;
                mXLast = ev.getX();
                mYLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                mXDistance += Math.abs(curX - mXLast);
                mYDistance += Math.abs(curY - mYLast);
                mXLast = curX;
                mYLast = curY;
                if (!mIsBeingDragged) {
                    if (mYDistance < mXDistance * 0.5) {
                        mIsBeingDragged = true;
                        requestDisallowNestedRecyclerView(true);
                        enableNestedPtrFrameLayout(false);
                    } else {
                        mIsBeingDragged = false;
                        requestDisallowNestedRecyclerView(false);
                        enableNestedPtrFrameLayout(true);
                    }
                }
                break;
            // Gesture end turns pull-to-refresh back on and rearms the direction check for the
            // next gesture.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                enableNestedPtrFrameLayout(true);
                break;
        }
    }

    private void enableNestedPtrFrameLayout(boolean enabled) {
        if (mNestedPtrFrameLayout != null) {
            mNestedPtrFrameLayout.setEnabled(enabled);
        }
    }

    private void requestDisallowNestedRecyclerView(boolean disallowIntercept) {
        if (mNestedRecyclerView != null) {
            mNestedRecyclerView.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Walks up to the nearest PtrFrameLayout ancestor and stops at the first parent that is not a
     * ViewGroup; when none is found, a layout found earlier stays in the field.
     */
    private void findNestedPtrFrameLayout(ViewParent parent) {
        if (parent == null) {
            return;
        }

        if (parent instanceof PtrFrameLayout) {
            mNestedPtrFrameLayout = (PtrFrameLayout) parent;
        } else if (parent instanceof ViewGroup) {
            findNestedPtrFrameLayout(parent.getParent());
        }
    }

    /**
     * Same walk as findNestedPtrFrameLayout, for the nearest RecyclerView ancestor.
     */
    private void findNestedRecyclerView(ViewParent parent) {
        if (parent == null) {
            return;
        }

        if (parent instanceof RecyclerView) {
            mNestedRecyclerView = (RecyclerView) parent;
        } else if (parent instanceof ViewGroup) {
            findNestedRecyclerView(parent.getParent());
        }
    }

    public void setNestedScrollingEnabledForRecyclerView(boolean isNestedScrollingEnabled) {
        mNestedScrollingEnable = isNestedScrollingEnabled;
    }

    /**
     * Ancestors are looked up again on every event while enabled, so a pager moved under a new
     * parent picks it up; the handoff runs before ViewPager's own dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mNestedScrollingEnable) {
            findNestedRecyclerView(getParent());
            findNestedPtrFrameLayout(getParent());
            requestParentDisallowInterceptTouchEventForNestedScrolling(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Id of a view inside page 0 whose width sets one visible page; 0 turns the feature off.
     */
    private int mMatchWidthChildResId;
    private Point mSize;
    private Point mMaxSize;
    /**
     * Set when the id or the view size changes, cleared once onMeasurePage has applied margin and
     * limit.
     */
    private boolean mNeedsMeasurePage;
    /**
     * -1 means no cap on that axis.
     */
    private int mMaxWidth = -1;
    private int mMaxHeight = -1;

    /**
     * clipChildren is turned off so children may draw outside the pager's bounds, as side pages do
     * once a negative page margin is set.
     */
    private void initMulti(Context context, AttributeSet attrs) {
        mSize = new Point();
        mMaxSize = new Point();

        setClipChildren(false);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProViewPager);

        final int maxWidth = a.getDimensionPixelSize(R.styleable.ProViewPager_android_maxWidth, -1);
        setMaxWidth(maxWidth);

        final int maxHeight = a.getDimensionPixelSize(R.styleable.ProViewPager_android_maxHeight, -1);
        setMaxHeight(maxHeight);

        final int resId = a.getResourceId(R.styleable.ProViewPager_matchChildWidth, 0);
        setMatchChildWidth(resId);

        a.recycle();
    }

    /**
     * Only a different id rearms page measuring, so setting the same id again does not recompute.
     */
    public void setMatchChildWidth(int resId) {
        if (mMatchWidthChildResId != resId) {
            mMatchWidthChildResId = resId;
            mNeedsMeasurePage = true;
        }
    }

    /**
     * Read on the next measure pass; the setter itself does not request layout.
     */
    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Starts from the sizes the parent offers, whatever the spec modes.
        mSize.set(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        int rectifiedWidthSpec = widthMeasureSpec;
        int rectifiedHeightSpec = heightMeasureSpec;
        // With either cap set, both axes become EXACTLY, including one without a cap. Example:
        // offered 1080x1920 with maxWidth 600 gives exactly 600x1920.
        if (mMaxWidth >= 0 || mMaxHeight >= 0) {
            mMaxSize.set(mMaxWidth, mMaxHeight);
            constrainTo(mSize, mMaxSize);

            rectifiedWidthSpec = MeasureSpec.makeMeasureSpec(mSize.x, MeasureSpec.EXACTLY);
            rectifiedHeightSpec = MeasureSpec.makeMeasureSpec(mSize.y, MeasureSpec.EXACTLY);
        }

        if (mUseWrapContent) {
            //初始化子View的Height
            int heightSpec = rectifiedHeightSpec;
            // VERTICAL方向上的高度
            int maxHeight = 0;
            // Each child is measured at the pager's width with unbounded height and the tallest
            // wins, e.g. children 200 and 350 px tall make the pager exactly 350 px; with no
            // children the height is exactly 0.
            for (int indexChild = 0; indexChild < getChildCount(); indexChild++) {
                @SuppressWarnings("ConstantConditions")
                View child = getChildAt(indexChild);
                //不给子view设置指定宽高
                child.measure(rectifiedWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                //找出最大高度
                int height = child.getMeasuredHeight();
                if (height > maxHeight) {
                    maxHeight = height;
                }
            }
            //给父view设置到所有子View中最大View的高度
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            rectifiedHeightSpec = heightSpec;
        }

        super.onMeasure(rectifiedWidthSpec, rectifiedHeightSpec);

        //这里我们以一个item为基准值进行测量，且间距，缓存策略进行增量计算（增量方式可满足 1.5个item的场景）
        onMeasurePage(rectifiedWidthSpec, rectifiedHeightSpec);
    }

    /**
     * Clamps each axis of out in place; a negative maximum leaves that axis as it is.
     */
    private static void constrainTo(final Point out, final Point maximum) {
        if (maximum.x >= 0 && out.x > maximum.x) {
            out.x = maximum.x;
        }
        if (maximum.y >= 0 && out.y > maximum.y) {
            out.y = maximum.y;
        }
    }

    /**
     * Runs once per matchChildWidth setting and again after each size change. The chosen view
     * inside page 0 sets the visible page width. Example: a page 1000px wide with a target of
     * 400px gives a page margin of -600 and an offscreen limit of ceil(1000/400)+1 = 4.
     */
    protected void onMeasurePage(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (!mNeedsMeasurePage) {
            return;
        }

        // Without a target id there is nothing to compute, so the flag is cleared and ViewPager's
        // defaults stay.
        if (mMatchWidthChildResId == 0) {
            mNeedsMeasurePage = false;
            return;
        }

        final int count = getChildCount();
        // No pages yet: the flag stays set so a later measure tries again.
        if (count <= 0) {
            return;
        }

        //以第一个item为基准值
        final View firstChild = getChildAt(0);
        // Measured with the pager's specs so both page 0 and the target view have current widths.
        firstChild.measure(widthMeasureSpec, heightMeasureSpec);

        //first view width
        int size = firstChild.getMeasuredWidth();

        //target view width
        View child = firstChild.findViewById(mMatchWidthChildResId);

        if (child == null) {
            // A missing id throws on every measure while the setting stands.
            throw new NullPointerException("MatchWithChildResId did not find that ID in the first fragment " +
                    "of the ViewPager; is that view defined in the child view's layout? " +
                    "Note that MultiViewPager only measures the child for index 0.");
        }

        // valid width
        int validWidth = child.getMeasuredWidth();
        // The target has no width yet; the flag stays set and the next pass tries again.
        if (validWidth <= 0) {
            return;
        }

        // Cleared before requestLayout so the measure pass it triggers does not repeat the work.
        mNeedsMeasurePage = false;

        //设置页面缝隙
        setPageMargin(-(size - validWidth));
        //设置缓存page
        setOffscreenPageLimit((int) Math.ceil((float) size / validWidth) + 1);

        requestLayout();
    }

    /**
     * Any resize rearms page measuring because the ratio of page width to target width may change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //size changed
        mNeedsMeasurePage = true;
    }

    /**
     * In vertical mode ViewPager's horizontal drag detection sees swapped coordinates, so a
     * vertical swipe reads as horizontal; the event is swapped back because the caller keeps using
     * the same object.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mUseVerticalPageTransformer) {
            boolean interceptTouchEvent = super.onInterceptTouchEvent(swapXY(ev));
            //revert
            swapXY(ev);
            return interceptTouchEvent;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Mirrors the point across the diagonal, scaled to the view's aspect ratio, and changes ev in
     * place. Example: in a 1000x2000 view, (100, 500) becomes (250, 200), and a second swap
     * restores (100, 500).
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    //<editor-fold desc="EdgeEffect">
    private int mEdgeColor;

    private void initEdgeEffect(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Edge, defStyleAttr, 0);
        mEdgeColor = typedArray.getColor(R.styleable.Edge_edgeColor, -1);
        // -1 is the default when the attribute is absent, so a color whose int value is -1 is also
        // treated as unset.
        if (mEdgeColor != -1) {
            applyEdgeEffectColor(mEdgeColor);
        }
        typedArray.recycle();
    }

    /**
     * Uses reflection to tint the ViewPager's edge effects, or on older systems
     * the android overscroll glow and edge drawables, with the given color.
     *
     * @param color int color for List Edge and Glow effects.
     */
    public void applyEdgeEffectColor(int color) {
        try {
            // From Lollipop an EdgeEffect can be tinted directly, so new tinted effects replace
            // ViewPager's private left and right edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                EdgeEffect leftEdge = new EdgeEffect(this.getContext());
                leftEdge.setColor(color);
                EdgeEffect rightEdge = new EdgeEffect(this.getContext());
                rightEdge.setColor(color);
                Field edgeEffect = ViewPager.class.getDeclaredField("mLeftEdge");
                edgeEffect.setAccessible(true);
                edgeEffect.set(this, this.createEdgeEffectCompat(leftEdge));
                Field edgeEffectRight = ViewPager.class.getDeclaredField("mRightEdge");
                edgeEffectRight.setAccessible(true);
                edgeEffectRight.set(this, this.createEdgeEffectCompat(rightEdge));
            } else {
                // Older systems lack EdgeEffect.setColor, so the framework's glow and edge
                // drawables are looked up by name and tinted with MULTIPLY instead.
                int glowId = this.getResources().getIdentifier("overscroll_glow", "drawable", "android");
                Drawable edgeEffect1 = this.getResources().getDrawable(glowId);
                if (edgeEffect1 != null) {
                    edgeEffect1.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                }

                int edgeId = this.getResources().getIdentifier("overscroll_edge", "drawable", "android");
                Drawable edgeDrawable = this.getResources().getDrawable(edgeId);
                if (edgeDrawable != null) {
                    edgeDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                }
            }
        } catch (Exception exception) {
            // Any reflection or lookup failure is logged and the edges keep their previous look.
            Logger2.logFormatted("applyEdgeEffectColor fail : %s", exception.toString());
        }
    }

    /**
     * Wraps the tinted effect in an EdgeEffectCompat by writing it into that class's declared
     * field "a" in place of the one its constructor made; if the field is absent it throws, and
     * applyEdgeEffectColor catches it.
     */
    private EdgeEffectCompat createEdgeEffectCompat(EdgeEffect edgeEffect) throws NoSuchFieldException, IllegalAccessException {
        EdgeEffectCompat edgeEffectCompat = new EdgeEffectCompat(this.getContext());
        Field edgeEffectV = EdgeEffectCompat.class.getDeclaredField("a");
        edgeEffectV.setAccessible(true);
        edgeEffectV.set(edgeEffectCompat, edgeEffect);
        return edgeEffectCompat;
    }
    //</editor-fold>

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Touching pauses auto-play: down and move drop the pending advance, and up or cancel
        // reposts it a full interval later while auto-play is on, so pages do not advance during a
        // drag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsAutoPlaying) {
                    mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
                    mAutoPlayHandler.postDelayed(mAutoPlayRunnable, mAutoPlayTime);
                }
                break;
        }

        // Vertical mode hands ViewPager swapped coordinates here too, so dragging up or down turns
        // pages.
        if (mUseVerticalPageTransformer) {
            return super.onTouchEvent(swapXY(ev));
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Milliseconds between advances, also the wait before the first one.
     */
    private long mAutoPlayTime = 3000L;
    private boolean mIsAutoPlaying = false;

    /**
     * One shared runnable instance, so each removeCallbacks clears any pending advance; the
     * Handler uses the Looper of the thread that builds the view.
     */
    private final AutoPlayRunnable mAutoPlayRunnable = new AutoPlayRunnable(this);
    private final Handler mAutoPlayHandler = new Handler();

    /**
     * Holds the pager weakly so a posted advance does not keep it reachable. Each run moves one
     * page forward and reposts itself; at the last page it stops without reposting, so auto-play
     * does not wrap. Example: 5 pages, current item 3, shows 4 and reposts; at item 4 the target 5
     * is out of range and the chain ends. A null adapter throws inside the try and is only
     * printed.
     */
    private static class AutoPlayRunnable implements Runnable {
        private WeakReference<ProViewPager> mProViewPagerReference;

        public AutoPlayRunnable(ProViewPager proViewPager) {
            mProViewPagerReference = new WeakReference<>(proViewPager);
        }

        @Override
        public void run() {
            try {
                ProViewPager proViewPager = mProViewPagerReference.get();
                if (proViewPager == null) {
                    return;
                }

                if (!proViewPager.mIsAutoPlaying) {
                    return;
                }

                int curItem = proViewPager.getCurrentItem() + 1;
                if (curItem >= 0 && curItem < proViewPager.getAdapter().getCount()) {
                    proViewPager.setCurrentItem(curItem, true);
                    proViewPager.mAutoPlayHandler.postDelayed(proViewPager.mAutoPlayRunnable, proViewPager.mAutoPlayTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removing first keeps at most one advance pending however often this is called; the first
     * page change comes one full interval after the call.
     */
    public void startAutoPlay() {
        mIsAutoPlaying = true;
        mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
        mAutoPlayHandler.postDelayed(mAutoPlayRunnable, mAutoPlayTime);
    }

    /**
     * Clearing the flag stops onTouchEvent and onAttachedToWindow from rescheduling.
     */
    public void stopAutoPlay() {
        mIsAutoPlaying = false;
        mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
    }

    /**
     * Set AutoPlay Interval time in milliseconds(ms), default value is 3000 ms
     */
    public void setAutoPlayTime(long autoPlayTime) {
        // Used from the next scheduling on; an advance already pending keeps its delay.
        mAutoPlayTime = autoPlayTime;
    }

    /**
     * Restarts the timer on reattach, since detaching drops only the pending advance.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsAutoPlaying) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pending advance is removed; mIsAutoPlaying stays true so onAttachedToWindow
        // resumes auto-play on reattach.
        if (mIsAutoPlaying) {
            mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
        }
    }
}
