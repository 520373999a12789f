/*
 * Applies each animated value of a ValueAnimator as the view's layout height; the animator must
 * produce Integer values or the cast fails.
 */
package net.fenberen.android.dokidoki.app;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final ViewGroup.LayoutParams layoutParams;
    private final View view;

    public HeightUpdateListener(View view) {
        this.view = view;
        // Captured once, so the view needs layout params already; every frame reuses this object.
        this.layoutParams = view.getLayoutParams();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int height = (Integer) animation.getAnimatedValue();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }
}
