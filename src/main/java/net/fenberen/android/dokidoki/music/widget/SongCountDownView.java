/*
 * Runs a pre-song countdown by fading four images out one after another, each over one second on a
 * linear curve. startCountDown fades the fourth view, and each fade's end callback advances
 * animationStep and fades the next view (third, second, then first), so the full sequence takes
 * four seconds. reset cancels the running fade and restores all alphas and counters. It also sets
 * a stop flag that keeps the cancelled fade's end callback from chaining on.
 */
package net.fenberen.android.dokidoki.music.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.music.download.MusicManager;

/**
 * Description 歌曲播放前倒计时
 */
public class SongCountDownView extends LinearLayout {

    private View firstView;
    private View secondView;
    private View thirdView;
    private View fourthView;

    /**
     * Counts finished fades. Steps 1 to 3 start the next fade, and step 4 ends the chain.
     */
    private int animationStep = 0;
    private boolean started = false;
    private boolean stopped = false;

    LinearInterpolator interpolator = new LinearInterpolator();
    private ObjectAnimator fadeAnimator;

    public SongCountDownView(Context context) {
        super(context);
    }

    public SongCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SongCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View.inflate(getContext(), R.layout.lay_music_countdown, this);
        bindViews();
        initAnimation();
    }

    private void bindViews() {
        firstView = findViewById(R.id.iv_countdown_first);
        secondView = findViewById(R.id.iv_countdown_second);
        thirdView = findViewById(R.id.iv_countdown_third);
        fourthView = findViewById(R.id.iv_countdown_fourth);
    }

    private void initAnimation() {
        setOrientation(HORIZONTAL);
        animationListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling an animator also delivers onAnimationEnd, so this check is what stops
                // reset from triggering the next fade.
                if (stopped) return;
                super.onAnimationEnd(animation);
                animationStep++;

                switch (animationStep) {
                    case 1: {
                        fadeOut(thirdView);
                        break;
                    }

                    case 2: {
                        fadeOut(secondView);
                        break;
                    }

                    case 3: {
                        fadeOut(firstView);
                    }
                }
            }
        };


    }

    public void startCountDown() {
        stopped = false;
        // Starts only once per reset and only while MusicManager reports buffering. Otherwise the
        // call only clears the stop flag.
        if (!started && MusicManager.getInstance().isBuffering()) {
            fadeOut(fourthView);
            started = true;
        }
    }

    AnimatorListenerAdapter animationListener;

    private ObjectAnimator fadeOut(View toFade) {
        ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(toFade, "alpha", 1f, 0f);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setInterpolator(interpolator);
        fadeOutAnimation.addListener(animationListener);
        fadeOutAnimation.start();
        // Keeps the latest fade so reset can cancel whichever one is running.
        fadeAnimator = fadeOutAnimation;
        return fadeOutAnimation;
    }

    public void reset() {
        stopped = true;
        if(fadeAnimator != null) fadeAnimator.cancel();
        firstView.setAlpha(1f);
        secondView.setAlpha(1f);
        thirdView.setAlpha(1f);
        fourthView.setAlpha(1f);

        // Clearing started lets the next startCountDown run the sequence again from the fourth
        // view.
        animationStep = 0;
        started = false;
    }
}
