/*
 * Callback reporting that a view's show or hide animation has ended.
 */
package net.fenberen.android.dokidoki.app;

import android.animation.Animator;
import android.view.View;

public interface ViewAnimationCallback {
    void onAnimationEnd(View animationView, Animator animator, boolean isShow);
}
