/*
 * Provides the stop call that DokiFrameAnimationLayout.finishAnimation makes on its animator.
 */
package net.fenberen.android.dokidoki.gift.anim;

public class FrameAnimator {
    public void stop() {
        throw null;
    }
}
