/*
 * RecyclerView that watches its own touch moves. When a move is mostly horizontal and deltaX
 * exceeds touchSlop, it asks its parent to stop intercepting, so the list keeps the gesture.
 * Deltas are measured between consecutive events, not from the touch-down point, and the parent is
 * looked up once and cached. Every event is still passed on to the normal RecyclerView handling.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class PreNoticeRecyclerView extends RecyclerView {

    public PreNoticeRecyclerView(Context context) {
        super(context);
    }

    public PreNoticeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreNoticeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Deltas are set on MOVE; DOWN and other actions reset them to 0.
     */
    float lastX, lastY, deltaX, deltaY;
    /**
     * Filled from getParent on the first qualifying move, then reused.
     */
    ViewGroup parentView;
    int touchSlop;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float currentX = e.getX();
        float currentY = e.getY();
        switch (e.getActionMasked()) {
            default:
            case MotionEvent.ACTION_DOWN:
                deltaX = 0;
                deltaY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = currentX - lastX;
                deltaY = currentY - lastY;
                break;
        }
        // Stored on every event, so the next MOVE delta is relative to the previous event; moving
        // x from 100 to 112 and y from 50 to 54 gives deltaX 12 and deltaY 4.
        lastX = currentX;
        lastY = currentY;
        if (deltaX != 0) {
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                // This compares deltaX itself, not its magnitude, so for a non-negative touchSlop
                // only a rightward move passes; the 12/4 move above passes when touchSlop is below
                // 12.
                if (deltaX > touchSlop) {
                    if (parentView == null && getParent() instanceof ViewGroup) {
                        parentView = (ViewGroup) getParent();
                    }
                    parentView.requestDisallowInterceptTouchEvent(true);
                }
            }
        }

        return super.onTouchEvent(e);
    }
}
