/*
 * Pull-to-refresh frame that, when horizontal-move handling is enabled, decides for each gesture
 * whether the finger moves mainly sideways or vertically. Sideways gestures bypass pull-to-refresh
 * through dispatchTouchEventSupper, and vertical ones get the normal handling. Until that decision
 * is made, moves also bypass it. The decision lives in per-gesture fields that are reset on DOWN,
 * UP and CANCEL.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class DokiPtrClassicFrameLayout extends PtrClassicFrameLayout {

    public DokiPtrClassicFrameLayout(Context context) {
        super(context);
    }

    public DokiPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DokiPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set through disableWhenHorizontalMove(); when false every touch goes straight to the pull-to-refresh handling.
     */
    private boolean pagingEnabled;
    /**
     * Touch-down coordinates of the current gesture; every undecided move measures its distance
     * from them.
     */
    private float downY;

    private float downX;
    /**
     * True while touches skip pull-to-refresh; gestureDecided stops any further reclassification
     * until the gesture ends.
     */
    private boolean intercepting;
    private boolean gestureDecided;
    private int touchSlop;

    /**
     * touchSlop is only read when pagingEnabled is true, so it is set only in that case.
     */
    @Override
    public void disableWhenHorizontalMove(boolean pagingEnabled) {
        super.disableWhenHorizontalMove(pagingEnabled);
        this.pagingEnabled = pagingEnabled;

        if (!pagingEnabled) {
            return;
        }

        touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!pagingEnabled) {
            return super.dispatchTouchEvent(ev);
        }

        // The action is compared unmasked, so multi-pointer actions such as a second finger going
        // down match no case and leave the state unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                intercepting = false;
                gestureDecided = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!gestureDecided) {
                    // Every undecided move bypasses pull-to-refresh. With touchSlop 16: deltaX 20
                    // and deltaY 5 settles horizontal; deltaX 5 and deltaY 20 settles vertical;
                    // deltaX 10 and deltaY 3 stays undecided but is still bypassed.
                    intercepting = true;
                    float upY = ev.getY();
                    float deltaX = Math.abs(ev.getX() - downX);
                    float deltaY = Math.abs(upY - downY);
                    //keep recalculating gestureDecided until we know we're horizontal, or vert
                    if (deltaX == deltaY) {
                        //do nothing
                    } else if (deltaX > touchSlop && deltaX > deltaY) {
                        intercepting = true;
                        gestureDecided = true;
                    } else if (deltaY > touchSlop) {
                        intercepting = false;
                        gestureDecided = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                intercepting = false;
                gestureDecided = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                intercepting = false;
                gestureDecided = false;
                break;
        }

        if (intercepting) {
            // 跳过下拉刷新的处理，直接交给父类分发
            return dispatchTouchEventSupper(ev);
        }

        return super.dispatchTouchEvent(ev);
    }
}
