/*
 * Plays the fireworks gift: a city layer fades in, then five firework frame animations fire on a
 * fixed timetable before the city fades out and the whole view fades away. Every step is posted on
 * the inherited handler in one pass from playEntrance, so the whole timeline is fixed at the start
 * and no step waits on another. Each firework Runnable is posted three times, and each run
 * restarts the same lazily created FrameAnimator. finishTask ends with finish2(0) once the view's
 * own alpha animation completes. release stops all five animators and clears every image.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.gift.anim2.AnimatorFactory;
import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;
import net.fenberen.android.dokidoki.gift.anim2.ViewAnimUtils;
import net.fenberen.android.dokidoki.gift.callback.GiftListener;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * 烟花动画
 */
public class LiveGiftFireworksView extends LiveGiftView {

    /**
     * Looked up in bindViews and cleared in release. Only cityImage and fireworks1Image are
     * resized here; the other firework views keep their layout sizes.
     */
    private ImageView cityImage;
    private ImageView fireworks1Image;
    private ImageView fireworks2Image;
    private ImageView fireworks3Image;
    private ImageView fireworks4Image;
    private ImageView fireworks5Image;

    /**
     * One animator per firework view, created on the first run of its task and reused by the two
     * later runs until release nulls it.
     */
    private FrameAnimator fireworks1Animator;
    private FrameAnimator fireworks2Animator;
    private FrameAnimator fireworks3Animator;
    private FrameAnimator fireworks4Animator;
    private FrameAnimator fireworks5Animator;

    public LiveGiftFireworksView(Context context, GiftWrapper giftWrapper, GiftListener listener) {
        super(context, giftWrapper, listener);
    }

    @Override
    protected void bindViews(Context context) {
        cityImage = findViewById(R.id.big_gift_new_year_city_image);
        fireworks1Image = findViewById(R.id.big_gift_new_year_fireworks_1);
        fireworks2Image = findViewById(R.id.big_gift_new_year_fireworks_2);
        fireworks3Image = findViewById(R.id.big_gift_new_year_fireworks_3);
        fireworks4Image = findViewById(R.id.big_gift_new_year_fireworks_4);
        fireworks5Image = findViewById(R.id.big_gift_new_year_fireworks_5);

        // Sizing happens during binding, so both views have their final sizes before playEntrance
        // starts any animation.
        resizeFireworks1Image();
        resizeCity();
    }

    @Override
    protected void playEntrance() {
        // 城市 0 - 1000 ms fade in
        // 烟花1 1000 ms 开始
        // 烟花2 1300 ms 开始
        // 烟花3 1800 ms 开始
        // 烟花4 2200 ms 开始
        // 烟花5 2600 ms 开始
        // 烟花1 4400 ms 开始
        // 烟花2 4700 ms 开始
        // 烟花3 5200 ms 开始
        // 烟花4 5600 ms 开始
        // 烟花5 6000 ms 开始
        // 烟花1-5 7800 ms 同时开始
        // 城市 9000 ms fade out
        // 结束 10000 ms
        showCityFadeIn();
        // All delays are measured from this one call, so they match the timeline above. Each wave
        // posts the same five Runnable objects again instead of new ones.
        handler.postDelayed(fireworks1Task, 1000);
        handler.postDelayed(fireworks2Task, 1300);
        handler.postDelayed(fireworks3Task, 1800);
        handler.postDelayed(fireworks4Task, 2200);
        handler.postDelayed(fireworks5Task, 2600);

        handler.postDelayed(fireworks1Task, 4400);
        handler.postDelayed(fireworks2Task, 4700);
        handler.postDelayed(fireworks3Task, 5200);
        handler.postDelayed(fireworks4Task, 5600);
        handler.postDelayed(fireworks5Task, 6000);

        // All five share the 7800 ms delay. The handler runs them in the order they were posted,
        // so firework 1 starts first within that final burst.
        handler.postDelayed(fireworks1Task, 7800);
        handler.postDelayed(fireworks2Task, 7800);
        handler.postDelayed(fireworks3Task, 7800);
        handler.postDelayed(fireworks4Task, 7800);
        handler.postDelayed(fireworks5Task, 7800);
        handler.postDelayed(cityFadeOutTask, 9000);
        // finishTask is posted at 10000 ms, but finish2 runs only after the view's own fade, which
        // finishTask starts at that point.
        handler.postDelayed(finishTask, 10000);
    }

    @Override
    protected int getLayoutResId() {
        return 2131493360;
    }

    @Override
    protected int getDescriptionResId() {
        return 2131821175;
    }

    /**
     * Only the animators and images are reset here; the posted tasks on handler are not removed by
     * this method.
     */
    @Override
    protected void release() {
        if (fireworks1Animator != null) {
            fireworks1Animator.stop();
            fireworks1Animator = null;
        }

        if (fireworks2Animator != null) {
            fireworks2Animator.stop();
            fireworks2Animator = null;
        }

        if (fireworks3Animator != null) {
            fireworks3Animator.stop();
            fireworks3Animator = null;
        }

        if (fireworks4Animator != null) {
            fireworks4Animator.stop();
            fireworks4Animator = null;
        }

        if (fireworks5Animator != null) {
            fireworks5Animator.stop();
            fireworks5Animator = null;
        }

        ViewAnimUtils.clearImage(cityImage);
        ViewAnimUtils.clearImage(fireworks1Image);
        ViewAnimUtils.clearImage(fireworks2Image);
        ViewAnimUtils.clearImage(fireworks3Image);
        ViewAnimUtils.clearImage(fireworks4Image);
        ViewAnimUtils.clearImage(fireworks5Image);
    }

    private void resizeCity() {
        ViewGroup.LayoutParams params;
        params = cityImage.getLayoutParams();
        params.width = screenWidth;
        // Keeps a 1242:736 aspect at full width. For 1080 this gives 1080 * 736 / 1242 = 640
        // exactly; multiplying first avoids truncating the ratio.
        params.height = screenWidth * 736 / 1242;
        cityImage.setLayoutParams(params);
    }

    private void resizeFireworks1Image() {
        ViewGroup.LayoutParams params;
        params = fireworks1Image.getLayoutParams();
        params.width = screenWidth;
        // Full width at a 375:362 aspect: 1080 gives 1080 * 362 / 375 = 1042 after integer
        // division.
        params.height = screenWidth * 362 / 375;
        fireworks1Image.setLayoutParams(params);
    }

    private Runnable cityFadeOutTask = new Runnable() {
        @Override
        public void run() {
            showCityFadeOut();
        }
    };

    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            // Fades the whole view rather than a layer, and calls finish2(0) only from the
            // animation's end listener.
            Animator animator = AnimatorFactory.createAlphaAnimator(LiveGiftFireworksView.this, 2000, 0, 1, 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finish2(0);
                }
            });
            animator.start();
        }
    };

    private void showCityFadeIn() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftFireworksView.class.getSimpleName(), "showAnimationCityFadeIn()");

        // The view is made visible first, so the alpha and translation animators both draw. They
        // get the same 1000 and 0 arguments and are started back to back, so they run side by
        // side.
        cityImage.setVisibility(View.VISIBLE);
        Animator alphaAnimator = AnimatorFactory.createAlphaAnimator(cityImage, 1000, 0, 0, 1);
        Animator translateAnimator = AnimatorFactory.createPropertyAnimator(cityImage, "TranslationY", 1000, 0, DisplayUtils.dpToPx(50.0F), 0);
        alphaAnimator.start();
        translateAnimator.start();
    }

    private void showCityFadeOut() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftFireworksView.class.getSimpleName(), "showAnimationCityFadeOut()");

        Animator alphaAnimator = AnimatorFactory.createAlphaAnimator(cityImage, 1000, 0, 1, 0);
        // The translation values are the fade-in pair reversed: from 0 to dpToPx(50) instead of
        // from dpToPx(50) to 0.
        Animator translateAnimator = AnimatorFactory.createPropertyAnimator(cityImage, "TranslationY", 1000, 0, 0, DisplayUtils.dpToPx(50.0F));
        alphaAnimator.start();
        translateAnimator.start();
    }

    private void showFireworks1() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftFireworksView.class.getSimpleName(), "showAnimationFireworks1()");

        // Lazy creation lets the second and third waves reuse this animator; each later call only
        // starts the frames again.
        if (fireworks1Animator == null) {
            fireworks1Animator = new FrameAnimator();
        }
        fireworks1Animator.startFrames(R.drawable.firework_1, fireworks1Image, null, null, true);
    }

    private void showFireworks2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftFireworksView.class.getSimpleName(), "showAnimationFireworks2()");

        if (fireworks2Animator == null) {
            fireworks2Animator = new FrameAnimator();
        }
        fireworks2Animator.startFrames(R.drawable.firework_2, fireworks2Image, null, null, true);
    }

    private void showFireworks3() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftFireworksView.class.getSimpleName(), "showAnimationFireworks3()");

        if (fireworks3Animator == null) {
            fireworks3Animator = new FrameAnimator();
        }
        fireworks3Animator.startFrames(R.drawable.firework_3, fireworks3Image, null, null, true);
    }

    private void showFireworks4() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftFireworksView.class.getSimpleName(), "showAnimationFireworks4()");

        if (fireworks4Animator == null) {
            fireworks4Animator = new FrameAnimator();
        }
        fireworks4Animator.startFrames(R.drawable.firework_4, fireworks4Image, null, null, true);
    }

    private void showFireworks5() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftFireworksView.class.getSimpleName(), "showAnimationFireworks5()");

        if (fireworks5Animator == null) {
            fireworks5Animator = new FrameAnimator();
        }
        fireworks5Animator.startFrames(R.drawable.firework_1, fireworks5Image, null, null, true);
    }


    /**
     * Each task only forwards to its show method. Keeping one instance per firework lets
     * playEntrance post it at several delays.
     */
    private Runnable fireworks1Task = new Runnable() {
        @Override
        public void run() {
            showFireworks1();
        }
    };

    private Runnable fireworks2Task = new Runnable() {
        @Override
        public void run() {
            showFireworks2();
        }
    };

    private Runnable fireworks3Task = new Runnable() {
        @Override
        public void run() {
            showFireworks3();
        }
    };

    private Runnable fireworks4Task = new Runnable() {
        @Override
        public void run() {
            showFireworks4();
        }
    };

    private Runnable fireworks5Task = new Runnable() {
        @Override
        public void run() {
            showFireworks5();
        }
    };
}
