package net.fenberen.android.dokidoki.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns a ViewPager into a carousel: every few seconds it moves to the next page (back to the first
 * after the last), and stops while the user drags or once the activity is finishing or the pager
 * has left the window.
 */
public class ViewPagerBinder {

    /**
     * Time between automatic page changes and before the first one.
     */
    private static final long INTERVAL_MS = 3000;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager pager;
    private boolean dragging;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop; attaching the pager to a window again
            // restarts it.
            if (pager == null || activity.isFinishing() || !pager.isAttachedToWindow()) {
                return;
            }
            // While dragging, or with fewer than two pages, the page stays but the loop keeps
            // running. Example: 3 pages at item 2 go to (2 + 1) % 3 = 0.
            if (!dragging && pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
                int count = pager.getAdapter().getCount();
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public ViewPagerBinder(Activity activity) {
        this.activity = activity;
    }

    public void bind(ViewPager pager) {
        if (pager == null) {
            return;
        }
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });
        pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing first means repeated attaches never run two loops side by side.
                handler.removeCallbacks(next);
                handler.postDelayed(next, INTERVAL_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(next);
            }
        });
        // The first page change comes one interval after bind.
        handler.postDelayed(next, INTERVAL_MS);
    }
}
