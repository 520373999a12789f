/*
 * Keeps a view's layout height equal to the height of its window's visible display frame, such as
 * the part left uncovered by a soft keyboard. attach builds an instance whose global layout
 * listener remeasures the visible frame on every layout pass. Only a changed height is written
 * into the view's layout params, followed by a layout request. The listener keeps the instance
 * reachable, and nothing removes it.
 */
package net.fenberen.android.dokidoki.video;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class WindowHeightAdjuster {

    private View anchorView;
    private ViewGroup.LayoutParams layoutParams;
    private int lastVisibleHeight;

    private WindowHeightAdjuster(View anchorView) {
        this.anchorView = anchorView;
        this.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateLayoutHeight();
            }
        });

        // Captured once at construction, so the view must already have layout params when attach
        // is called.
        layoutParams = this.anchorView.getLayoutParams();
    }

    private void updateLayoutHeight() {
        int visibleHeight = getVisibleHeight();

        // Skipping unchanged heights stops the requested layout from retriggering this listener
        // without end.
        if (visibleHeight != lastVisibleHeight) {
            layoutParams.height = visibleHeight;
            anchorView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    public static void attach(View view) {
        new WindowHeightAdjuster(view);
    }

    private int getVisibleHeight() {
        Rect frame = new Rect();
        anchorView.getWindowVisibleDisplayFrame(frame);
        return frame.bottom - frame.top;
    }


}
