package net.fenberen.android.dokidoki.widget;

import android.view.animation.Animation;

/**
 * View-animation listener with empty callbacks; callers override the ones they need (usually
 * onAnimationEnd).
 */
public class GlobalLayoutListenerWrapper implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
