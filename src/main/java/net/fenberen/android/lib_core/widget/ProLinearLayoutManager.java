package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager whose smooth scroll speed can be scaled: the time per pixel is
 * multiplied by the speed ratio (below 1 scrolls faster, above 1 slower).
 */
public class ProLinearLayoutManager extends LinearLayoutManager {

    private float mSpeedRatio = 1f;

    public ProLinearLayoutManager(Context context) {
        super(context);
    }

    public ProLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * No check is made here. An invalid ratio is replaced by 1 when the scroller computes its
     * speed.
     */
    public void setSpeedRatio(float speedRatio) {
        mSpeedRatio = speedRatio;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // A zero, negative, NaN or infinite ratio falls back to 1, so the time per pixel
                // stays positive and finite. For example, ratio 0.5 halves the time per pixel and
                // scrolls twice as fast.
                float ratio = mSpeedRatio > 0 && !Float.isInfinite(mSpeedRatio) ? mSpeedRatio : 1f;
                return super.calculateSpeedPerPixel(displayMetrics) * ratio;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
