/*
 * Animates three rings that grow from the anchor view's width to this layout's width while fading
 * from opaque to transparent, each cycle 3 s and repeating without end. startAnimations first
 * stops any current run, then schedules a runnable 500 ms later on the anchor view. That runnable
 * builds one AnimatorSet per ring, started 0, 1 and 2 s apart, so the rings stay a third of a
 * cycle apart. stopAnimations removes the pending runnable and cancels the sets.
 */
package net.fenberen.android.dokidoki.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import net.fenberen.android.dokidoki.R;

public class WaveView2 extends FrameLayout {

    private View anchorView;
    private View ringOne;
    private View ringTwo;
    private View ringThree;

    private AnimatorSet animSetOne;
    private AnimatorSet animSetTwo;
    private AnimatorSet animSetThree;

    private Runnable startRunnable;

    public WaveView2(Context context) {
        super(context);
        initViews();
    }

    public WaveView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(2131493563, this, true);
        anchorView = findViewById(R.id.anchor_view);
        ringOne = findViewById(R.id.ring1);
        ringTwo = findViewById(R.id.ring2);
        ringThree = findViewById(R.id.ring3);
    }


    public void startAnimations() {
        // Stopping first means a repeated start does not leave an earlier pending runnable or
        // running sets alongside the new ones.
        stopAnimations();

        // The runnable is kept in startRunnable so stopAnimations can remove it while it is still
        // pending. Widths are read inside it, so they come from the layout at the moment it runs.
        anchorView.postDelayed(startRunnable = new Runnable() {
            @Override
            public void run() {
                // If the anchor is 40 px wide and this layout 200 px, the ring's side goes from 40
                // to 200 px.
                ValueAnimator animSize = ValueAnimator.ofInt(anchorView.getWidth(), getWidth());
                ValueAnimator animAlpha = ValueAnimator.ofFloat(1, 0);
                animSize.setDuration(3000);
                animAlpha.setDuration(3000);
                animSize.setRepeatCount(ValueAnimator.INFINITE);
                animAlpha.setRepeatCount(ValueAnimator.INFINITE);

                // The same LayoutParams object is changed on every frame and set again, so the
                // ring is laid out at its new square size.
                LayoutParams param = (LayoutParams) ringOne.getLayoutParams();
                animSize.addUpdateListener(animation -> {
                    param.width = (int) animation.getAnimatedValue();
                    param.height = (int) animation.getAnimatedValue();
                    ringOne.setLayoutParams(param);
                });
                animAlpha.addUpdateListener(animation -> ringOne.setAlpha((float) animation.getAnimatedValue()));

                animSetOne = new AnimatorSet();
                animSetOne.playTogether(animSize, animAlpha);
                animSetOne.start();

                // ringTwo
                LayoutParams param2 = (LayoutParams) ringTwo.getLayoutParams();
                ValueAnimator animSize2 = ValueAnimator.ofInt(anchorView.getWidth(), getWidth());
                ValueAnimator animAlpha2 = ValueAnimator.ofFloat(1, 0);
                animSize2.setDuration(3000);
                animAlpha2.setDuration(3000);
                animSize2.setRepeatCount(ValueAnimator.INFINITE);
                animAlpha2.setRepeatCount(ValueAnimator.INFINITE);

                animSize2.addUpdateListener(animation -> {
                    param2.width = (int) animation.getAnimatedValue();
                    param2.height = (int) animation.getAnimatedValue();
                    ringTwo.setLayoutParams(param2);
                });
                animAlpha2.addUpdateListener(animation -> ringTwo.setAlpha((float) animation.getAnimatedValue()));

                animSetTwo = new AnimatorSet();
                animSetTwo.playTogether(animSize2, animAlpha2);
                // Ring two trails ring one by 1000 ms of the 3000 ms cycle.
                animSetTwo.setStartDelay(1000);
                animSetTwo.start();

                // ringThree
                LayoutParams param3 = (LayoutParams) ringThree.getLayoutParams();
                ValueAnimator animSize3 = ValueAnimator.ofInt(anchorView.getWidth(), getWidth());
                ValueAnimator animAlpha3 = ValueAnimator.ofFloat(1, 0);
                animSize3.setDuration(3000);
                animAlpha3.setDuration(3000);
                animSize3.setRepeatCount(ValueAnimator.INFINITE);
                animAlpha3.setRepeatCount(ValueAnimator.INFINITE);

                animSize3.addUpdateListener(animation -> {
                    param3.width = (int) animation.getAnimatedValue();
                    param3.height = (int) animation.getAnimatedValue();
                    ringThree.setLayoutParams(param3);
                });
                animAlpha3.addUpdateListener(animation -> ringThree.setAlpha((float) animation.getAnimatedValue()));

                animSetThree = new AnimatorSet();
                animSetThree.playTogether(animSize3, animAlpha3);
                // Ring three trails by 2000 ms, two thirds of the cycle.
                animSetThree.setStartDelay(2000);
                animSetThree.start();
            }
        }, 500);
    }

    /**
     * Stopping cancels started sets, including those still in their start delay, and removes a
     * pending delayed start.
     */
    public void startWave() {
        startAnimations();
    }

    public void stopWave() {
        stopAnimations();
    }

    public void stopAnimations() {
        if (startRunnable != null) {
            anchorView.removeCallbacks(startRunnable);
        }

        // isRunning covers set one because it has no start delay.
        if (animSetOne != null && animSetOne.isRunning()) {
            animSetOne.cancel();
        }

        // isStarted is used because a set still in its start delay is started but not yet running.
        if (animSetTwo != null && animSetTwo.isStarted()) {
            animSetTwo.cancel();
        }

        if (animSetThree != null && animSetThree.isStarted()) {
            animSetThree.cancel();
        }
    }
}
