/*
 * Plays a pulsing scale animation on a gift-count TextView and, for a combo gift, a counting-up
 * animation after it. The constructor builds one AnimatorSet: scale to 8x, down to 0.1x, up to 4x,
 * back to 1x, then a 600 ms hold. When giftWrapper.isOnShot is set, it appends a counter that
 * rewrites the text from "x1" to "x" + currentCount, followed by a 2000 ms hold. start() and
 * cancel() drive that prebuilt set. A listener given to setAnimationListener receives its start
 * and end events with a null Animation.
 */
package net.fenberen.android.dokidoki.gift.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import net.fenberen.android.dokidoki.bean.GiftWrapper;

/**
 * 礼物数字闪烁
 */
public class GiftCountAnimation {
    private TextView textView;
    private AnimatorSet animatorSet;
    /**
     * Read when each event fires, so a listener set after construction still receives callbacks.
     */
    private Animation.AnimationListener listener;

    @SuppressLint("SetTextI18n")
    public GiftCountAnimation(final TextView textView, GiftWrapper giftWrapper) {
        this.textView = textView;
        // The chained stages last 100 + 75 + 105 + 150 + 600 = 1030 ms before the optional counter
        // starts.
        AnimatorSet small = createScaleSet(1f, 8f, 100);
        AnimatorSet big = createScaleSet(8f, 0.1f, 75);
        AnimatorSet normal = createScaleSet(0.1f, 4f, 105);
        AnimatorSet rollBack = createScaleSet(4f, 1f, 150);
        AnimatorSet pause = createScaleSet(1f, 1f, 600);
        animatorSet = new AnimatorSet();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The set's end event fires only after its last stage, which is the 2000 ms hold
                // when the counter is present.
                if (listener != null)
                    listener.onAnimationEnd(null);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // Made visible at start, so a view hidden while idle appears only once the
                // animation runs.
                textView.setVisibility(View.VISIBLE);

                if (listener != null)
                    listener.onAnimationStart(null);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Each play().before() links one stage to the next, so the five scale sets run one after
        // another.
        animatorSet.play(small).before(big);
        animatorSet.play(big).before(normal);
        animatorSet.play(normal).before(rollBack);
        animatorSet.play(rollBack).before(pause);

        //暴击
        if (giftWrapper.isOnShot) {
            ValueAnimator numbAnimator = ValueAnimator.ofInt(1, giftWrapper.currentCount);
            if (giftWrapper.currentCount <= 50) {
                // At 40 ms per step, 30 gifts count for 1200 ms and 50 gifts for 2000 ms.
                numbAnimator.setDuration(giftWrapper.currentCount * 40);
            } else {
                // Above 50, time grows by 3000 ms over the next 9999 gifts using float division:
                // 10049 gives 2000 + 9999 / 9999 * 3000 = 5000 ms.
                numbAnimator.setDuration((long) (2000 + (giftWrapper.currentCount - 50) / 9999f * 3000));
            }
            numbAnimator.setInterpolator(new LinearInterpolator());
            numbAnimator.addUpdateListener(animation -> textView.setText("x" + animation.getAnimatedValue()));

            // The counter starts once the 600 ms hold ends, and a 2000 ms hold at scale 1 follows
            // it.
            animatorSet.play(numbAnimator).after(pause);
            animatorSet.play(createScaleSet(1f, 1f, 2000)).after(numbAnimator);
        }
    }

    public void start() {
        // Stops any view Animation on the TextView before the property animators change scaleX and
        // scaleY.
        textView.clearAnimation();
        animatorSet.start();
    }

    public void cancel() {
        animatorSet.cancel();
    }

    /**
     * Animates scaleX and scaleY together and linearly. setDuration on the set applies the same
     * duration to both child animators.
     */
    private AnimatorSet createScaleSet(float startScale, float endScale, int duration) {
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(textView, "scaleX", startScale, endScale);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(textView, "scaleY", startScale, endScale);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(objectAnimator1, objectAnimator2);

        return animatorSet;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }
}
