/*
 * Lets the user drag a RecyclerView past its end to reveal a side view and trigger an action.
 * onLayout finds both children by ids read from attributes, fills the layout with the list and
 * parks the side view just beyond the right edge. dispatchTouchEvent sees moves before the
 * children do: once the last item is fully visible and the finger moves left, both children
 * translate left together, capped at the side view's width. On release the listener fires if the
 * drag reached slideRatio of that width, and the translation snaps back.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;

public class SlideMoreLayout extends ViewGroup {
    private float lastTouchX;
    private float translationX;
    private boolean slidOpen;
    /**
     * This is the fraction of slideViewWidth a drag must reach; it defaults to 0.8 from attributes
     * and is 0 with the single-argument constructor.
     */
    private float slideRatio;
    private int slideViewWidth;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View slideView;
    private int slideViewId;
    private int recyclerViewId;
    private SlideListener slideListener;


    public interface SlideListener {
        void onSlideCompleted();
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public SlideMoreLayout(Context context) {
        super(context);
        init();
    }

    public SlideMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SlideMoreLayout, 0, 0);
        try {
            // Index 1 names the list child, index 0 the side view, and index 2 the ratio.
            recyclerViewId = array.getResourceId(1, 0);
            slideViewId = array.getResourceId(0, 0);
            slideRatio = array.getFloat(2, 0.8f);
        } finally {
            array.recycle();
        }
        init();
    }

    private void init() {
        // Do nothing
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Example: a side width of 200 and ratio 0.8 need |translationX| ≥ 160; the check
                // runs before the reset below clears translationX.
                if (Math.abs(translationX) >= slideViewWidth * slideRatio && slideListener != null) {
                    slideListener.onSlideCompleted();
                }
                lastTouchX = 0;
                if (slidOpen) {
                    resetTranslation();
                    // While open, the release is consumed after snapping back, so the children
                    // never receive this up event.
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                float dx;
                dx = ev.getX() - lastTouchX;
                lastTouchX = ev.getX();

                // This relies on onLayout having run, since that is where layoutManager is
                // assigned.
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();

                if (slidOpen) {
                    moveContent(dx);
                    // Keeps ancestors from intercepting while the content is being dragged.
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                } else if (lastCompletelyVisibleItemPosition == itemCount - 1 && dx < 0) {
                    //到达底部
                    moveContent(dx);
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    // Ordinary scrolling: ancestors may intercept again and the event goes to the
                    // children.
                    requestDisallowInterceptTouchEvent(false);
                    return super.dispatchTouchEvent(ev);
                }
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void moveContent(float dx) {
        // 只在水平方向滑动
        translationX += dx;
        // Clamps to [-slideViewWidth, 0]: with width 200, a translation of -190 plus dx -30 gives
        // -220, clipped to -200; a rightward drag past 0 stops at 0.
        if (Math.abs(translationX) > slideViewWidth) {
            translationX = -1 * slideViewWidth;
        }
        if (translationX > 0) {
            translationX = 0;
        }
        recyclerView.setTranslationX(translationX);
        slideView.setTranslationX(translationX);
        // Any leftward offset counts as open, so later moves keep dragging even if the list is no
        // longer at its end.
        slidOpen = translationX < 0;
    }

    private void resetTranslation() {
        translationX = 0;
        slidOpen = false;
        recyclerView.setTranslationX(translationX);
        slideView.setTranslationX(translationX);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getId() == recyclerViewId) {
                recyclerView = (RecyclerView) child;
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The list fills the layout; the side view is placed one full width to the right,
                // off screen until both are translated left by up to its width.
                child.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            }
            if (child.getId() == slideViewId) {
                slideView = child;
                // The width cap for dragging is refreshed from the side view's measured width on
                // every layout.
                slideViewWidth = child.getMeasuredWidth();
                child.layout(getMeasuredWidth(), 0, getMeasuredWidth() + child.getMeasuredWidth(), getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super records this view's size from the given specs, and each child is measured against
        // those same specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }
}
