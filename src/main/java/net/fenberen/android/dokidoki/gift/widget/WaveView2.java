/*
 * Vertical stack of an image strip 23.5dp high over a WaveBaseView that overlaps it by one pixel,
 * with show and dismiss animations. show makes the view visible and animates alpha up and
 * translationY from its height to 0. It then starts a frame animation in the image and calls
 * onShown. dismiss animates alpha down and slides the view down by its height, calling onDismissed
 * on a separate 1000ms timer. Detaching stops the frame animation, drops the listener and clears
 * the image.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.gift.anim2.AnimatorFactory;
import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;
import net.fenberen.android.dokidoki.gift.anim2.ViewAnimUtils;

public class WaveView2 extends LinearLayout {
    ImageView imageView;
    FrameAnimator imageLoader;
    LinearLayout container;

    WaveListener listener;

    public WaveView2(Context context) {
        this(context, null);
    }

    public WaveView2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WaveView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {

        com.mikepenz.materialize.util.UIUtils.getScreenWidth(getContext());

        // 容器
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(container, params2);

        imageView = new ImageView(getContext());
        int height = (int) com.mikepenz.materialize.util.UIUtils.convertDpToPixel(23.5f, getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        params2 = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        container.addView(imageView, params2);

        // 波纹
        WaveBaseView waveView = new WaveBaseView(getContext());
        params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params2.topMargin = -1;  // overlap the image by one pixel
        container.addView(waveView, params2);


        imageView.setImageResource(R.drawable.men_stand05);
    }


    public void dismiss() {
        ObjectAnimator alpha = AnimatorFactory.createPropertyAnimator(this, "alpha", 1000, 0, 1f, 0f);
        // getHeight is read when dismiss is called; before layout it is 0 and the view would not
        // move.
        ObjectAnimator animator = AnimatorFactory.createPropertyAnimator(this, "TranslationY", 3000, 0, 0, getHeight());
        AnimatorSet set = new AnimatorSet();

        if(listener != null){
            listener.onAnimationStart();
        }
        set.playTogether(alpha, animator);
        set.start();

        // onDismissed is tied to this delay, not to the end of the animator set.
        WaveView2.this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A listener cleared in the meantime, as onDetachedFromWindow does, is skipped by
                // this check.
                if(listener != null){
                    listener.onDismissed();
                }
            }
        }, 1000);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        ObjectAnimator alpha = AnimatorFactory.createPropertyAnimator(this, "alpha", 1000, 0, 0f, 1f);
        // The view slides in from its own height, read now; a view not yet laid out has height 0
        // and only fades.
        ObjectAnimator animator = AnimatorFactory.createPropertyAnimator(this, "TranslationY", 1000, 0, getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The frame animator is created lazily and reused across shows.
                // onDetachedFromWindow stops and drops it, so a later show starts a fresh one.
                if(imageLoader == null){
                    imageLoader = new FrameAnimator();
                }
                imageLoader.startFrames(R.drawable.left_to_right, imageView, null, null, false);
                if(listener != null){
                    listener.onShown();
                }
            }


        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, animator);
        set.start();
        // Here onAnimationStart follows set.start(), whereas dismiss calls it before starting.
        if(listener != null){
            listener.onAnimationStart();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (imageLoader != null) {
            // Stops any running frame animation before the view leaves the window.
            imageLoader.stop();
            imageLoader = null;
        }
        listener = null;
        ViewAnimUtils.clearImage(imageView);
    }

    public void setWaveListener(WaveListener listener) {
        this.listener = listener;
    }

    public interface WaveListener{
        void onDismissed();
        void onShown();
        void onAnimationStart();
    }
}
