package net.fenberen.android.dokidoki.widget;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener for callers that only care about the end of an animation: every callback is
 * empty, override onAnimationEnd.
 */
public class AnimatorEndListener extends AnimatorListenerAdapter {
}
