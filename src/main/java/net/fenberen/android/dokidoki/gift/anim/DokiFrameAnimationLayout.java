/*
 * Hosts frame animations: finishAnimation stops its FrameAnimator, every touch that reaches it is
 * consumed, and the single-argument addView accepts only GiftUserInfoView children.
 */
package net.fenberen.android.dokidoki.gift.anim;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import timber.log.Timber;

import net.fenberen.android.dokidoki.widget.GiftUserInfoView;

/**
 * 大礼物当前播放界面
 */
@SuppressLint("ViewConstructor")
public class DokiFrameAnimationLayout extends FrameLayout {
    FrameAnimator animator;

    /**
     * When animator is null this only logs.
     */
    public void finishAnimation() {
        Timber.d("robin, DokiFrameAnimationLayout.finishAnimation", new Object[0]);
        if (animator != null) {
            animator.stop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Any other view type is dropped without error.
     */
    @Override
    public void addView(View child) {
        if (!(child instanceof GiftUserInfoView)) {
            return;
        }

        GiftUserInfoView userInfoView = (GiftUserInfoView) child;
        super.addView(child);
    }

    protected DokiFrameAnimationLayout() {
        super(null);
    }

}
