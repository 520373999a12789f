/*
 * Ends a collapse animation by setting the view's layout height to zero, then tells an optional
 * ViewAnimationCallback, whose last argument is true only for cancel.
 */
package net.fenberen.android.dokidoki.app;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

public class CollapseAnimatorListener implements Animator.AnimatorListener {

    private ViewAnimationCallback listener;
    private final View view;

    public CollapseAnimatorListener(View view, ViewAnimationCallback listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = 0;
        view.setLayoutParams(layoutParams);

        if (listener != null) {
            listener.onAnimationEnd(view, animation, false);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android also calls onAnimationEnd after cancelling a running animator, so the callback
        // then receives false as well.
        if (listener != null) {
            listener.onAnimationEnd(view, animation, true);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
