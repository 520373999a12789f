package net.fenberen.android.dokidoki.gift.frame;

import android.widget.ImageView;

import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;

/**
 * Plays a frame animation defined in an xml drawable on an ImageView (see FrameAnimator, which
 * does the decoding and posting); release() stops it for good.
 */
public class FrameAnimationPlayer extends FrameAnimator {

    /**
     * @param isLoopEnable as in FrameAnimator.startFrames: true plays the set loop count, false
     *                     repeats until stopped
     */
    public void play(int resId, ImageView targetView, Runnable startAction, Runnable endAction, boolean isLoopEnable) {
        // Only forwards; FrameAnimator runs startAction and endAction and does the posting.
        startFrames(resId, targetView, startAction, endAction, isLoopEnable);
    }

    /** Stops the animation; the player is not used again afterwards. */
    public void release() {
        // Stops through FrameAnimator.stop; after this the player is discarded rather than played
        // again.
        stop();
    }
}
