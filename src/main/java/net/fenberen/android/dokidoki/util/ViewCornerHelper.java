package net.fenberen.android.dokidoki.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips a view to rounded corners: ViewCornerHelper.of(view).setRadius(5) gives 5 dp corners.
 */
public class ViewCornerHelper {

    private final View view;

    /**
     * A null view is accepted, and setRadius then does nothing.
     */
    private ViewCornerHelper(View view) {
        this.view = view;
    }

    public static ViewCornerHelper of(View view) {
        return new ViewCornerHelper(view);
    }

    public static ViewCornerHelper attach(View view) {
        return of(view);
    }

    /**
     * The radius is in dp.
     */
    public ViewCornerHelper setRadius(float radiusDp) {
        if (view == null) {
            return this;
        }
        // Converted once, at call time. For example, 5 dp at density 3 is 15 px.
        final float radiusPx = radiusDp * view.getResources().getDisplayMetrics().density;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The size is read when the outline is requested, so the rounding follows later
                // resizes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radiusPx);
            }
        });
        // Without this the outline shapes only the shadow, and the content is not clipped.
        view.setClipToOutline(true);
        return this;
    }

    public ViewCornerHelper setCornerRadius(float radiusDp) {
        return setRadius(radiusDp);
    }
}
