/*
 * Plays a one-shot frame animation in an overlay ImageView inside the given container, and removes
 * the overlay when the frames end.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;

public class BaseballEffectHelper {
    /**
     * 显示效果动画，播放结束后移除
     */
    public static void showEffectOverlay(ViewGroup container) {
        // Looks up an existing overlay by id, so a repeated call reuses it rather than stacking a
        // second view.
        ImageView effectOverlay = (ImageView) container.findViewById(2131297435);
        // 避免重复
        if (effectOverlay != null) {
            // Clears the image of the reused overlay so the new frames begin from blank.
            effectOverlay.setImageResource(0);
        } else {
            effectOverlay = (ImageView) LayoutInflater.from(container.getContext())
                    .inflate(2131492918, container, false);
            container.addView(effectOverlay);
        }
        final ImageView overlay = effectOverlay;

        new FrameAnimator().startFrames(2131230916, overlay, null, () -> {
            overlay.setImageResource(0);
            container.removeView(overlay);
        }, true);
    }
}
