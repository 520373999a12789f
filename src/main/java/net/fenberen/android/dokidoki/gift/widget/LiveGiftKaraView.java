/*
 * Plays a timed, layered gift effect as a LiveGiftView subclass. bindViews fills thirty view
 * fields. playEntrance then builds the animators and queues runnables on the main thread: one-shot
 * steps through handler.postDelayed, repeated ones through scheduleTask's Rx interval. The stage
 * strand chains frame sequences: appear frames, then four light-effect plays, then a
 * lightRaysLayout animator. At 7800 ms the stage disappear frames start and karaRoot fades, and
 * only that fade's end calls finish2(0). release stops and nulls the four FrameAnimator fields,
 * and the frame-starting code checks them for null before use.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.gift.anim2.AnimatorFactory;
import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;
import net.fenberen.android.dokidoki.gift.callback.GiftListener;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class LiveGiftKaraView extends LiveGiftView {

    /**
     * Thirty view fields filled by findViews. The animators below capture these references when
     * they are built, so the fields must be assigned before initAnimations runs.
     */
    private RelativeLayout karaRoot;
    private ImageView edgeLeftImage;
    private ImageView edgeRightImage;
    private View lightLayout;
    private ImageView bottomGlowImage;
    private ImageView stageFlashLeft;
    private ImageView stageFlashRight;
    private ImageView sparkleImage;
    private ImageView sparkleLeftImage;
    private ImageView stageImage;
    private View stageLightLayout;
    private ImageView stageGlowImage;
    private ImageView stageGlowAltImage;
    private ImageView stageFadeImage;
    private View bottomLayout;
    private ImageView leftCharmImage;
    private ImageView topCharmImage;
    private ImageView midCharmImage;
    private ImageView lowerLeftCharmImage;
    private ImageView lowerCharmImage;
    private ImageView lowerRightCharmImage;
    private ImageView sideCharmRightImage;
    private ImageView sideCharmLeftImage;
    private View edgeTwinkleLayout;
    private ImageView ribbonLeftImage;
    private ImageView ribbonMidImage;
    private ImageView ribbonRightImage;
    private View lightRaysLayout;
    private ImageView karaTextImage;
    private ImageView karaTextGlowImage;

    /**
     * One LinearInterpolator is shared by every keyframe animator, so keyframe fractions map
     * straight to elapsed time: fraction 0.25 of a 2000 ms animator is 500 ms.
     */
    LinearInterpolator linearInterpolator = new LinearInterpolator();

    /**
     * Four separate frame players, one per frame sequence. release stops each one and sets it to
     * null, which is why every use first checks for null.
     */
    FrameAnimator appearImageLoader = new FrameAnimator();
    FrameAnimator stageImageLoader = new FrameAnimator();
    FrameAnimator stageLightImageLoader = new FrameAnimator();
    FrameAnimator textImageLoader = new FrameAnimator();

    //edge
    AlphaAnimation edgeAppearAlpha = new AlphaAnimation(0f, 1f);
    /**
     * The edge fades get setFillAfter in initAnimations, so each edge image keeps the fade's final
     * alpha instead of snapping back when it ends.
     */
    AlphaAnimation edgeDisappearAlpha = new AlphaAnimation(1f, 0f);
    /**
     * With 1000 ms, REVERSE and a repeat count of 6, this makes seven passes (1→0.3, 0.3→1, …),
     * and the seventh ends at 0.3, which fillAfter holds. Started at 2000 ms it would last until
     * 9000 ms, but the edge disappear fade started on the same view at 8000 ms replaces it.
     */
    AlphaAnimation edgeTwinkleAlpha = new AlphaAnimation(1f, 0.3f);

    //light
    Animator lightLayoutFadeOutAnimator;
    /**
     * Both are rebuilt through AnimatorFactory on every initAnimations call, with the same 1f, 0f
     * alpha arguments.
     */
    Animator lightRaysFadeInAnimator;

    //text
    AlphaAnimation textAppearAlpha = new AlphaAnimation(0f, 1f);
    /**
     * Shared by both glow cycles of karaTextGlowImage. Each runs 200 ms with fillAfter, so the
     * glow holds its alpha between fade-in and fade-out.
     */
    AlphaAnimation textDisappearAlpha = new AlphaAnimation(1f, 0f);

    //ribbon
    AlphaAnimation ribbonAppearAlpha = new AlphaAnimation(0f, 1f);
    /**
     * Each ribbon animator combines a rotation swing and a double vertical bob in one 2000 ms
     * pass, replayed every 2000 ms.
     */
    ObjectAnimator ribbonLeftAnimator;
    ObjectAnimator ribbonMidAnimator;
    ObjectAnimator ribbonRightAnimator;

    //flash
    Animator bottomGlowAnimator;
    /**
     * Alpha pulse animators. The left and right flash patterns are offset inside the same 800 ms,
     * so pulses started together alternate sides.
     */
    Animator stageFlashLeftAnimator;
    Animator stageFlashRightAnimator;
    Animator stageFlashAltAnimator;
    Animator bottomFadeInAnimator;
    Animator bottomFadeOutAnimator;
    Animator sparkleAnimator;
    Animator sparkleLeftAnimator;

    //charm
    Animator leftCharmAnimator;
    /**
     * Charm motion animators, each 2000 ms long and restarted every 2000 ms, so one pass ends just
     * as the next begins.
     */
    Animator topCharmAnimator;
    Animator midCharmAnimator;
    Animator lowerLeftCharmAnimator;
    Animator lowerCharmAnimator;
    Animator lowerRightCharmAnimator;
    Animator sideCharmDropAnimator;
    Animator sideCharmRiseAnimator;

    //stage
    Animator stageFadeAnimator;
    /**
     * stageGlowFadeInAnimator targets stageGlowImage, stageGlowFadeOutAnimator targets
     * stageFadeImage, and edgeTwinkleAnimator targets edgeTwinkleLayout.
     */
    Animator stageGlowFadeInAnimator;
    Animator stageGlowFadeOutAnimator;
    Animator edgeTwinkleAnimator;

    /**
     * Each timed step is wrapped in a Runnable field, so the same instance can go to
     * handler.postDelayed or to scheduleTask for repeated runs.
     */
    Runnable stageAppearRunnable = new Runnable() {
        @Override
        public void run() {
            showStageAppear();
        }
    };

    Runnable stageDisappearRunnable = new Runnable() {
        @Override
        public void run() {

            showStageDisappear();

        }
    };

    Runnable stageLightRunnable = new Runnable() {
        @Override
        public void run() {
            showStageLight();
        }
    };

    /**
     * Makes both edge images visible before both start the one shared edgeAppearAlpha instance.
     */
    Runnable edgeAppearRunnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mEdgeAppearRunnable.run()");
            edgeLeftImage.setVisibility(View.VISIBLE);
            edgeRightImage.setVisibility(View.VISIBLE);
            edgeLeftImage.startAnimation(edgeAppearAlpha);
            edgeRightImage.startAnimation(edgeAppearAlpha);

        }
    };

    Runnable edgeDisappearRunnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mEdgeDisappearRunnable.run()");
            edgeLeftImage.startAnimation(edgeDisappearAlpha);
            edgeRightImage.startAnimation(edgeDisappearAlpha);

        }
    };

    Runnable edgeTwinkleRunnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mEdgeTwinkleRunnable.run()");
            // Only edgeRightImage twinkles; edgeLeftImage keeps the alpha its appear fade left.
            edgeRightImage.startAnimation(edgeTwinkleAlpha);

        }
    };

    /**
     * Each flash or sparkle run sets visibility and then starts its animator again. The repeat
     * interval equals the animator's duration, so each restart comes as the previous pulse
     * finishes.
     */
    Runnable stageFlashLeftRunnable = new Runnable() {
        @Override
        public void run() {
            stageFlashLeft.setVisibility(View.VISIBLE);
            stageFlashLeftAnimator.start();
        }
    };

    Runnable stageFlashRightRunnable = new Runnable() {
        @Override
        public void run() {
            stageFlashRight.setVisibility(View.VISIBLE);
            stageFlashRightAnimator.start();
        }
    };

    Runnable bottomGlowRunnable = new Runnable() {
        @Override
        public void run() {
            bottomGlowImage.setVisibility(View.VISIBLE);
            bottomGlowAnimator.start();
        }
    };

    Runnable sparkleRunnable = new Runnable() {
        @Override
        public void run() {
            sparkleImage.setVisibility(View.VISIBLE);
            sparkleAnimator.start();
        }
    };

    Runnable sparkleLeftRunnable = new Runnable() {
        @Override
        public void run() {
            sparkleLeftImage.setVisibility(View.VISIBLE);
            sparkleLeftAnimator.start();
        }
    };

    Runnable lightLayoutFadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mLightLayoutDisappearAnimationRunnable.run()");
            lightLayoutFadeOutAnimator.start();
        }
    };

    /**
     * Starts the text frame sequence at 2000 ms. The null check skips it if release has already
     * cleared textImageLoader.
     */
    Runnable karaTextRunnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mKaraTextRunnable.run()");
            karaTextImage.setVisibility(View.VISIBLE);
            if (textImageLoader != null) {
                textImageLoader.startFrames(R.drawable.kara_angel_singing_sound_text, karaTextImage, null, null, true);
            }
        }
    };

    /**
     * Glow fades in at 3300 and 5300 ms and fades out at 4300 and 6300 ms. Each cycle holds full
     * glow for 800 ms after its 200 ms fade-in.
     */
    Runnable karaTextGlowRunnable = new Runnable() {
        @Override
        public void run() {
            karaTextGlowImage.setVisibility(View.VISIBLE);
            karaTextGlowImage.startAnimation(textAppearAlpha);
        }
    };

    Runnable karaTextFadeRunnable = new Runnable() {
        @Override
        public void run() {
            karaTextGlowImage.startAnimation(textDisappearAlpha);
        }
    };

    /**
     * Run once, as the end action after the fourth stage light play scheduled by showStageAppear.
     */
    Runnable lightRaysFadeInRunnable = new Runnable() {

        @Override
        public void run() {
            lightRaysFadeInAnimator.start();
        }
    };

    /**
     * Reveals edgeTwinkleLayout at 1500 ms with a 500 ms fade. ribbonAppearAlpha has no fillAfter,
     * so once the fade ends the layout shows its own alpha.
     */
    Runnable ribbonAppearRunnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mEdgeAppearRunnable.run()");
            edgeTwinkleLayout.setVisibility(View.VISIBLE);
            edgeTwinkleLayout.startAnimation(ribbonAppearAlpha);
        }
    };

    /**
     * Starts edgeTwinkleAnimator at 7000 ms on edgeTwinkleLayout, the layout that
     * ribbonAppearRunnable revealed.
     */
    Runnable lightRaysFadeRunnable = new Runnable() {
        @Override
        public void run() {
            edgeTwinkleAnimator.start();
        }
    };

    /**
     * The ribbon runnables fire at 2000, 4000 and 6000 ms, so their last 2000 ms pass ends at 8000
     * ms.
     */
    Runnable ribbonLeftRunnable = new Runnable() {
        @Override
        public void run() {
            ribbonLeftImage.setVisibility(View.VISIBLE);
            ribbonLeftAnimator.start();
        }
    };

    Runnable ribbonMidRunnable = new Runnable() {
        @Override
        public void run() {
            ribbonMidImage.setVisibility(View.VISIBLE);
            ribbonMidAnimator.start();
        }
    };

    Runnable ribbonRightRunnable = new Runnable() {
        @Override
        public void run() {
            ribbonRightImage.setVisibility(View.VISIBLE);
            ribbonRightAnimator.start();
        }
    };

    /**
     * At 1600 ms reveals both glow images and stageLightLayout, then starts the stageGlowImage
     * animator. stageFadeRunnable fires at the same moment.
     */
    Runnable stageGlowRunnable = new Runnable() {
        @Override
        public void run() {
            stageGlowImage.setVisibility(View.VISIBLE);
            stageGlowAltImage.setVisibility(View.VISIBLE);
            stageLightLayout.setVisibility(View.VISIBLE);
            stageGlowFadeInAnimator.start();
        }
    };

    Runnable stageFadeRunnable = new Runnable() {
        @Override
        public void run() {
            stageFadeImage.setVisibility(View.VISIBLE);
            stageGlowFadeOutAnimator.start();
        }
    };

    /**
     * Fires at 1800, 3800 and 5800 ms, in step with stageFadeOutRunnable. Their keyframes are
     * complements (0,0,1,1,0 against 1,1,0,0,1), so under linear interpolation the alphas of
     * stageGlowAltImage and stageFadeImage sum to 1 throughout each pass.
     */
    Runnable stageFlashAltRunnable = new Runnable() {
        @Override
        public void run() {
            stageFlashAltAnimator.start();
        }
    };

    Runnable stageFadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            stageFadeAnimator.start();
        }
    };

    /**
     * Hides stageLightLayout at 7900 ms, 100 ms after the stage disappear step starts.
     */
    Runnable stageLightHideRunnable = new Runnable() {
        @Override
        public void run() {
            stageLightLayout.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Charm runnables only restart prebuilt animators; their staggered start times are set in
     * playEntrance.
     */
    Runnable leftCharmRunnable = new Runnable() {
        @Override
        public void run() {
            leftCharmAnimator.start();
        }
    };

    Runnable topCharmRunnable = new Runnable() {
        @Override
        public void run() {
            topCharmAnimator.start();
        }
    };

    Runnable midCharmRunnable = new Runnable() {
        @Override
        public void run() {
            midCharmAnimator.start();
        }
    };

    Runnable lowerLeftCharmRunnable = new Runnable() {
        @Override
        public void run() {
            lowerLeftCharmAnimator.start();
        }
    };

    Runnable lowerCharmRunnable = new Runnable() {
        @Override
        public void run() {
            lowerCharmAnimator.start();
        }
    };

    Runnable lowerRightCharmRunnable = new Runnable() {
        @Override
        public void run() {
            lowerRightCharmAnimator.start();
        }
    };

    Runnable sideCharmDropRunnable = new Runnable() {
        @Override
        public void run() {
            sideCharmDropAnimator.start();
        }
    };

    Runnable sideCharmRiseRunnable = new Runnable() {
        @Override
        public void run() {
            sideCharmRiseAnimator.start();
        }
    };

    /**
     * bottomLayout becomes visible at 2000 ms as it fades in; bottomFadeOutRunnable starts its
     * fade-out at 7900 ms.
     */
    Runnable bottomFadeInRunnable = new Runnable() {
        @Override
        public void run() {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomFadeInAnimator.start();
        }
    };

    Runnable bottomFadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            bottomFadeOutAnimator.start();
        }
    };


    public LiveGiftKaraView(Context context, GiftWrapper giftWrapper,
                            GiftListener presenter) {
        super(context, giftWrapper, presenter);

    }

    @Override
    protected int getLayoutResId() {
        return 2131493362;
    }

    /**
     * Runs once, at 7800 ms. It plays the disappear frames on stageImage and fades karaRoot.
     * finish2(0) is reached only through this animator's end listener, so removing the animator or
     * its listener leaves the effect without that call.
     */
    private void showStageDisappear() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftKaraView.class.getSimpleName(), "showStageDisappearAnimation()");
        if (stageImageLoader != null) {
            stageImageLoader.startFrames(R.drawable.kara_stage_disappear, stageImage, null, null, true);
        }

        Animator stageExitAlpha = AnimatorFactory.createAlphaAnimator(karaRoot, 800, 0L, 1f, 0f);
        stageExitAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                finish2(0);

            }
        });
        stageExitAlpha.start();
    }

    /**
     * Called four times by the stage light schedule. Each call restarts the light-effect frames on
     * stageImage, the same view that showed the appear frames; it does nothing once release has
     * nulled the loader.
     */
    private void showStageLight() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftKaraView.class.getSimpleName(), "showStageLightEffect()");
        if (stageLightImageLoader != null) {
            stageLightImageLoader.startFrames(R.drawable.kara_microphone_light_effect, stageImage, null, null, true);
        }
    }

    /**
     * Like every keyframe init method here, it builds its animator only while the field is still
     * null, so a later call keeps the existing one. Over 800 ms sparkleLeftImage stays at alpha 0
     * for 400 ms, peaks at 1 at 600 ms and returns to 0 at 800 ms.
     */
    private void initFlashAnimator() {
        if (sparkleLeftAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.25f, 0f);
            Keyframe keyframe3 = Keyframe.ofFloat(0.5f, 0f);
            Keyframe keyframe4 = Keyframe.ofFloat(0.75f, 1f);
            Keyframe keyframe5 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe("alpha", keyframe1, keyframe2, keyframe3, keyframe4, keyframe5);
            sparkleLeftAnimator = ObjectAnimator.ofPropertyValuesHolder(sparkleLeftImage, alpha);
            sparkleLeftAnimator.setDuration(800);
            sparkleLeftAnimator.setInterpolator(linearInterpolator);
        }
    }

    /**
     * On stageGlowAltImage over 2000 ms: alpha 0 until 500 ms, rising to 1 at 1000 ms, held until
     * 1500 ms, then back to 0 at 2000 ms.
     */
    private void initStageFlashAltAnimator() {
        if (stageFlashAltAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.25f, 0f);
            Keyframe keyframe3 = Keyframe.ofFloat(0.5f, 1f);
            Keyframe keyframe4 = Keyframe.ofFloat(0.75f, 1f);
            Keyframe keyframe5 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe("alpha", keyframe1, keyframe2, keyframe3, keyframe4, keyframe5);
            stageFlashAltAnimator = ObjectAnimator.ofPropertyValuesHolder(stageGlowAltImage, alpha);
            stageFlashAltAnimator.setDuration(2000);
            stageFlashAltAnimator.setInterpolator(linearInterpolator);
        }
    }

    /**
     * On stageFadeImage, the exact complement of stageFlashAltAnimator at each keyframe: 1 until
     * 500 ms, 0 from 1000 to 1500 ms, then 1 again at 2000 ms.
     */
    private void initStageFadeAnimator() {
        if (stageFadeAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 1f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.25f, 1f);
            Keyframe keyframe3 = Keyframe.ofFloat(0.5f, 0f);
            Keyframe keyframe4 = Keyframe.ofFloat(0.75f, 0f);
            Keyframe keyframe5 = Keyframe.ofFloat(1f, 1f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe("alpha", keyframe1, keyframe2, keyframe3, keyframe4, keyframe5);
            stageFadeAnimator = ObjectAnimator.ofPropertyValuesHolder(stageFadeImage, alpha);
            stageFadeAnimator.setDuration(2000);
            stageFadeAnimator.setInterpolator(linearInterpolator);
        }
    }

    /**
     * Stores into leftCharmAnimator an animator on topCharmImage. It rotates 0 to 11 degrees at
     * 1000 ms and back to 0 at 2000 ms.
     */
    private void initStageRotateAnimator() {
        if (leftCharmAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.5f, 11f);
            Keyframe keyframe3 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe("rotation", keyframe1, keyframe2, keyframe3);
            leftCharmAnimator = ObjectAnimator.ofPropertyValuesHolder(topCharmImage, rotation);
            leftCharmAnimator.setDuration(2000);
            leftCharmAnimator.setInterpolator(linearInterpolator);
        }
    }

    /**
     * Runs at 200 ms and returns early after release. The Runnable handed to startFrames schedules
     * stageLightRunnable four times: 200 ms after it runs, then every 1700 ms (+200, +1900, +3600,
     * +5300 ms). The end action then runs lightRaysFadeInRunnable once.
     */
    private void showStageAppear() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftKaraView.class.getSimpleName(), "showStageAppearAnimation()");
        if (appearImageLoader == null) {
            return;
        }
        stageImage.setVisibility(View.VISIBLE);
        appearImageLoader.startFrames(R.drawable.kara_stage_appear, stageImage, null, new Runnable() {
            @Override
            public void run() {
                scheduleTaskWithEnd(stageLightRunnable, 200, 1700, 4, new Runnable() {
                    @Override
                    public void run() {
                        lightRaysFadeInRunnable.run();
                    }
                });

            }
        }, true);

    }


    /**
     * Looks up each view of the inflated layout by id. Every field here is used by a runnable or
     * animator, and findViewById returns null for an id the layout lacks, so that null would fail
     * wherever it is used.
     */
    private void findViews() {
        karaRoot = findViewById(R.id.edge_kara);
        edgeLeftImage = findViewById(R.id.edge_left);
        edgeRightImage = findViewById(R.id.edge_right);
        lightLayout = findViewById(R.id.light_layout);
        bottomGlowImage = findViewById(R.id.bottom_glow);
        stageFlashLeft = findViewById(R.id.stage_flash_left);
        stageFlashRight = findViewById(R.id.stage_flash_right);
        sparkleImage = findViewById(R.id.sparkle);
        sparkleLeftImage = findViewById(R.id.sparkle_left);
        stageImage = findViewById(R.id.stage);
        stageLightLayout = findViewById(R.id.stage_light_layout);
        stageGlowImage = findViewById(R.id.stage_glow);
        stageGlowAltImage = findViewById(R.id.stage_glow_alt);
        stageFadeImage = findViewById(R.id.stage_fade);
        bottomLayout = findViewById(R.id.bottom_layout);
        leftCharmImage = findViewById(R.id.left_charm);
        topCharmImage = findViewById(R.id.top_charm);
        midCharmImage = findViewById(R.id.mid_charm);
        lowerLeftCharmImage = findViewById(R.id.lower_left_charm);
        lowerCharmImage = findViewById(R.id.lower_charm);
        lowerRightCharmImage = findViewById(R.id.lower_right_charm);
        sideCharmRightImage = findViewById(R.id.side_charm_right);
        sideCharmLeftImage = findViewById(R.id.side_charm_left);
        edgeTwinkleLayout = findViewById(R.id.edge_layout);
        ribbonLeftImage = findViewById(R.id.ribbon_left);
        ribbonMidImage = findViewById(R.id.ribbon_mid);
        ribbonRightImage = findViewById(R.id.ribbon_right);
        lightRaysLayout = findViewById(R.id.light_rays_layout);
        karaTextImage = findViewById(R.id.kara_text);
        karaTextGlowImage = findViewById(R.id.kara_text_glow);
    }

    /**
     * Must run after findViews, because ObjectAnimator.ofPropertyValuesHolder and AnimatorFactory
     * take the view references when they build. The null-guarded keyframe animators are built
     * once. The AnimatorFactory animators and the AlphaAnimation settings are redone on every
     * call.
     */
    private void initAnimations() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftKaraView.class.getSimpleName(), "initAnimation()");
        edgeAppearAlpha.setDuration(400);
        edgeDisappearAlpha.setDuration(1000);
        edgeTwinkleAlpha.setDuration(1000);
        edgeTwinkleAlpha.setRepeatMode(Animation.REVERSE);
        edgeTwinkleAlpha.setRepeatCount(6);
        edgeAppearAlpha.setFillAfter(true);
        edgeDisappearAlpha.setFillAfter(true);
        edgeTwinkleAlpha.setFillAfter(true);

        initStageFlashAnimator();
        initStageFlashRightAnimator();
        initSparkleAnimator();
        initFlashAnimator();
        initGlowAlphaAnimator();

        // Both take their alpha arguments as 1f then 0f; lightLayout is faded at 7500 ms and
        // lightRaysLayout after the fourth stage light play.
        lightLayoutFadeOutAnimator = AnimatorFactory.createAlphaAnimator(lightLayout, 500L, 0, 1f, 0f);
        lightRaysFadeInAnimator = AnimatorFactory.createAlphaAnimator(lightRaysLayout, 300L, 0, 1f, 0f);

        textAppearAlpha.setDuration(200);
        textAppearAlpha.setFillAfter(true);
        textDisappearAlpha.setDuration(200);
        textDisappearAlpha.setFillAfter(true);

        ribbonAppearAlpha.setDuration(500);

        edgeTwinkleAnimator = AnimatorFactory.createAlphaAnimator(edgeTwinkleLayout, 300L, 0, 1f, 0f);

        initRibbonAnimator();
        initRibbonMidAnimator();
        initRibbonRightAnimator();

        stageGlowFadeInAnimator = AnimatorFactory.createAlphaAnimator(stageGlowImage, 200, 0, 0.67f, 0f);
        // These two use the alpha pairs 0.67f, 0f and 0.44f, 1f on different images; both start at
        // 1600 ms.
        stageGlowFadeOutAnimator = AnimatorFactory.createAlphaAnimator(stageFadeImage, 200, 0, 0.44f, 1f);
        initStageFlashAltAnimator();
        initStageFadeAnimator();
        initStageRotateAnimator();

        initLeftCharmAnimator();
        initTopCharmAnimator();
        initLowerLeftCharmAnimator();
        initLowerCharmAnimator();
        initLowerRightCharmAnimator();
        initSideCharmDropAnimator();
        initSideCharmRiseAnimator();

        bottomFadeInAnimator = AnimatorFactory.createAlphaAnimator(bottomLayout, 1000, 0, 0f, 1f);
        bottomFadeOutAnimator = AnimatorFactory.createAlphaAnimator(bottomLayout, 400, 0, 1f, 0f);
    }

    /**
     * Stores into topCharmAnimator an animator on leftCharmImage. It uses the same 0 to 11 to 0
     * degree swing as initStageRotateAnimator, so the two charms tilt in step when both start at
     * 2000, 4000 and 6000 ms.
     */
    private void initLeftCharmAnimator() {
        if (topCharmAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.5f, 11f);
            Keyframe keyframe3 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe("rotation", keyframe1, keyframe2, keyframe3);
            topCharmAnimator = ObjectAnimator.ofPropertyValuesHolder(leftCharmImage, rotation);
            topCharmAnimator.setDuration(2000);
            topCharmAnimator.setInterpolator(linearInterpolator);
        }
    }

    /**
     * Stores into midCharmAnimator an animator on midCharmImage. A positive translationY of
     * DisplayUtils.dpToPx(10f) at 1000 ms moves it down, and it is back at 0 by 2000 ms.
     */
    private void initTopCharmAnimator() {
        if (midCharmAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.5f, DisplayUtils.dpToPx(10f));
            Keyframe keyframe3 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder translationY = PropertyValuesHolder.ofKeyframe("translationY", keyframe1, keyframe2, keyframe3);
            midCharmAnimator = ObjectAnimator.ofPropertyValuesHolder(midCharmImage, translationY);
            midCharmAnimator.setDuration(2000);
            midCharmAnimator.setInterpolator(linearInterpolator);
        }
    }

    /**
     * A negative translationY raises lowerLeftCharmImage by dpToPx(8f) by 800 ms. It holds until
     * 1000 ms, returns by 1800 ms and rests for the last 200 ms. Started at 2500 ms, it is fully
     * raised from 3300 to 3500 ms.
     */
    private void initLowerLeftCharmAnimator() {
        if (lowerLeftCharmAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.4f, DisplayUtils.dpToPx(-8f));
            Keyframe keyframe3 = Keyframe.ofFloat(0.5f, DisplayUtils.dpToPx(-8f));
            Keyframe keyframe4 = Keyframe.ofFloat(0.9f, 0f);
            Keyframe keyframe5 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder translationY = PropertyValuesHolder.ofKeyframe("translationY", keyframe1, keyframe2, keyframe3, keyframe4, keyframe5);
            lowerLeftCharmAnimator = ObjectAnimator.ofPropertyValuesHolder(lowerLeftCharmImage, translationY);
            lowerLeftCharmAnimator.setDuration(2000);
            lowerLeftCharmAnimator.setInterpolator(linearInterpolator);
        }
    }

    /**
     * Same 0.4, 0.5 and 0.9 fraction timing as the lower-left charm, but as a 4 degree rotation.
     * The lower-right charm uses 2 degrees and starts 200 ms later, at 2700 ms.
     */
    private void initLowerCharmAnimator() {
        if (lowerCharmAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.4f, 4f);
            Keyframe keyframe3 = Keyframe.ofFloat(0.5f, 4f);
            Keyframe keyframe4 = Keyframe.ofFloat(0.9f, 0f);
            Keyframe keyframe5 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe("rotation", keyframe1, keyframe2, keyframe3, keyframe4, keyframe5);
            lowerCharmAnimator = ObjectAnimator.ofPropertyValuesHolder(lowerCharmImage, rotation);
            lowerCharmAnimator.setDuration(2000);
            lowerCharmAnimator.setInterpolator(linearInterpolator);
        }
    }

    private void initLowerRightCharmAnimator() {
        if (lowerRightCharmAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.4f, 2f);
            Keyframe keyframe3 = Keyframe.ofFloat(0.5f, 2f);
            Keyframe keyframe4 = Keyframe.ofFloat(0.9f, 0f);
            Keyframe keyframe5 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe("rotation", keyframe1, keyframe2, keyframe3, keyframe4, keyframe5);
            lowerRightCharmAnimator = ObjectAnimator.ofPropertyValuesHolder(lowerRightCharmImage, rotation);
            lowerRightCharmAnimator.setDuration(2000);
            lowerRightCharmAnimator.setInterpolator(linearInterpolator);
        }
    }

    /**
     * A negative translationY moves sideCharmLeftImage up by dpToPx(7f) at 1000 ms.
     * initSideCharmRiseAnimator moves sideCharmRightImage the same distance down, so the side
     * charms move in opposite directions.
     */
    private void initSideCharmDropAnimator() {
        if (sideCharmDropAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.5f, -DisplayUtils.dpToPx(7f));
            Keyframe keyframe3 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder translationY = PropertyValuesHolder.ofKeyframe("translationY", keyframe1, keyframe2, keyframe3);
            sideCharmDropAnimator = ObjectAnimator.ofPropertyValuesHolder(sideCharmLeftImage, translationY);
            sideCharmDropAnimator.setDuration(2000);
            sideCharmDropAnimator.setInterpolator(linearInterpolator);
        }
    }

    private void initSideCharmRiseAnimator() {
        if (sideCharmRiseAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.5f, DisplayUtils.dpToPx(7f));
            Keyframe keyframe3 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder translationY = PropertyValuesHolder.ofKeyframe("translationY", keyframe1, keyframe2, keyframe3);
            sideCharmRiseAnimator = ObjectAnimator.ofPropertyValuesHolder(sideCharmRightImage, translationY);
            sideCharmRiseAnimator.setDuration(2000);
            sideCharmRiseAnimator.setInterpolator(linearInterpolator);
        }
    }

    /**
     * A 400 ms pulse: 0 to 1 at 200 ms and back to 0 at 400 ms. bottomGlowRunnable repeats it
     * every 400 ms from 0 ms, 30 times, so the last pulse starts at 29 × 400 = 11600 ms.
     */
    private void initGlowAlphaAnimator() {
        if (bottomGlowAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.5f, 1f);
            Keyframe keyframe3 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe("alpha", keyframe1, keyframe2, keyframe3);
            bottomGlowAnimator = ObjectAnimator.ofPropertyValuesHolder(bottomGlowImage, alpha);
            bottomGlowAnimator.setDuration(400);
            bottomGlowAnimator.setInterpolator(linearInterpolator);
        }
    }

    /**
     * The left flash peaks at 200 ms and stays dark for the second half. The right flash stays
     * dark until 400 ms and peaks at 600 ms, so the two, started together, alternate within each
     * 800 ms cycle.
     */
    private void initStageFlashAnimator() {
        if (stageFlashLeftAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.25f, 1f);
            Keyframe keyframe3 = Keyframe.ofFloat(0.5f, 0f);
            Keyframe keyframe4 = Keyframe.ofFloat(0.75f, 0f);
            Keyframe keyframe5 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe("alpha", keyframe1, keyframe2, keyframe3, keyframe4, keyframe5);
            stageFlashLeftAnimator = ObjectAnimator.ofPropertyValuesHolder(stageFlashLeft, alpha);
            stageFlashLeftAnimator.setDuration(800);
            stageFlashLeftAnimator.setInterpolator(linearInterpolator);
        }
    }

    private void initStageFlashRightAnimator() {
        if (stageFlashRightAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.25f, 0f);
            Keyframe keyframe3 = Keyframe.ofFloat(0.5f, 0f);
            Keyframe keyframe4 = Keyframe.ofFloat(0.75f, 1f);
            Keyframe keyframe5 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe("alpha", keyframe1, keyframe2, keyframe3, keyframe4, keyframe5);
            stageFlashRightAnimator = ObjectAnimator.ofPropertyValuesHolder(stageFlashRight, alpha);
            stageFlashRightAnimator.setDuration(800);
            stageFlashRightAnimator.setInterpolator(linearInterpolator);
        }
    }

    /**
     * Rotation swings to -30 degrees at 500 ms, +30 at 1500 ms and 0 at 2000 ms. translationY
     * reaches dpToPx(7f) at 500 and 1500 ms and 0 at 1000 and 2000 ms, giving two bobs per swing.
     * The keyframe variables are reused for the second holder once the first is built.
     */
    private void initRibbonAnimator() {
        if (ribbonLeftAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.25f, -30f);
            Keyframe keyframe3 = Keyframe.ofFloat(0.75f, 30f);
            Keyframe keyframe4 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe("rotation", keyframe1, keyframe2, keyframe3, keyframe4);

            keyframe1 = Keyframe.ofFloat(0f, 0f);
            keyframe2 = Keyframe.ofFloat(0.25f, DisplayUtils.dpToPx(7f));
            keyframe3 = Keyframe.ofFloat(0.5f, 0f);
            keyframe4 = Keyframe.ofFloat(0.75f, DisplayUtils.dpToPx(7f));
            Keyframe keyframe5 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder translationY = PropertyValuesHolder.ofKeyframe("translationY", keyframe1, keyframe2, keyframe3, keyframe4, keyframe5);
            ribbonLeftAnimator = ObjectAnimator.ofPropertyValuesHolder(ribbonLeftImage, rotation, translationY);
            ribbonLeftAnimator.setDuration(2000);
            ribbonLeftAnimator.setInterpolator(linearInterpolator);
        }
    }

    /**
     * Same shape as the left ribbon, swinging +14 degrees first and then -14, with dpToPx(8f)
     * bobs.
     */
    private void initRibbonMidAnimator() {
        if (ribbonMidAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.25f, 14f);
            Keyframe keyframe3 = Keyframe.ofFloat(0.75f, -14f);
            Keyframe keyframe4 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe("rotation", keyframe1, keyframe2, keyframe3, keyframe4);

            keyframe1 = Keyframe.ofFloat(0f, 0f);
            keyframe2 = Keyframe.ofFloat(0.25f, DisplayUtils.dpToPx(8f));
            keyframe3 = Keyframe.ofFloat(0.5f, 0f);
            keyframe4 = Keyframe.ofFloat(0.75f, DisplayUtils.dpToPx(8f));
            Keyframe keyframe5 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder translationY = PropertyValuesHolder.ofKeyframe("translationY", keyframe1, keyframe2, keyframe3, keyframe4, keyframe5);
            ribbonMidAnimator = ObjectAnimator.ofPropertyValuesHolder(ribbonMidImage, rotation, translationY);
            ribbonMidAnimator.setDuration(2000);
            ribbonMidAnimator.setInterpolator(linearInterpolator);
        }
    }

    /**
     * Swings -24 then +24 degrees, starting the same way as the left ribbon, with dpToPx(8f) bobs.
     */
    private void initRibbonRightAnimator() {
        if (ribbonRightAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.25f, -24f);
            Keyframe keyframe3 = Keyframe.ofFloat(0.75f, 24f);
            Keyframe keyframe4 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe("rotation", keyframe1, keyframe2, keyframe3, keyframe4);

            keyframe1 = Keyframe.ofFloat(0f, 0f);
            keyframe2 = Keyframe.ofFloat(0.25f, DisplayUtils.dpToPx(8f));
            keyframe3 = Keyframe.ofFloat(0.5f, 0f);
            keyframe4 = Keyframe.ofFloat(0.75f, DisplayUtils.dpToPx(8f));
            Keyframe keyframe5 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder translationY = PropertyValuesHolder.ofKeyframe("translationY", keyframe1, keyframe2, keyframe3, keyframe4, keyframe5);
            ribbonRightAnimator = ObjectAnimator.ofPropertyValuesHolder(ribbonRightImage, rotation, translationY);
            ribbonRightAnimator.setDuration(2000);
            ribbonRightAnimator.setInterpolator(linearInterpolator);
        }
    }

    /**
     * Same keyframes as stageFlashLeftAnimator, just as sparkleLeftAnimator matches
     * stageFlashRightAnimator. The sparkle runnables start at 400 ms, 200 ms after the flash
     * runnables.
     */
    private void initSparkleAnimator() {
        if (sparkleAnimator == null) {
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
            Keyframe keyframe2 = Keyframe.ofFloat(0.25f, 1f);
            Keyframe keyframe3 = Keyframe.ofFloat(0.5f, 0f);
            Keyframe keyframe4 = Keyframe.ofFloat(0.75f, 0f);
            Keyframe keyframe5 = Keyframe.ofFloat(1f, 0f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe("alpha", keyframe1, keyframe2, keyframe3, keyframe4, keyframe5);
            sparkleAnimator = ObjectAnimator.ofPropertyValuesHolder(sparkleImage, alpha);
            sparkleAnimator.setDuration(800);
            sparkleAnimator.setInterpolator(linearInterpolator);
        }
    }

    /**
     * Only fills the view fields; the animators are built later, in playEntrance.
     */
    @Override
    protected void bindViews(Context context) {
        findViews();
    }

    /**
     * Builds the animators, then queues the whole timeline in ms from this call. Stage: appear
     * 200, glow 1600, disappear 7800. Edge: appear 600, twinkle 2000, disappear 8000.
     */
    @Override
    protected void playEntrance() {
        initAnimations();

        handler.postDelayed(stageAppearRunnable, 200);
        handler.postDelayed(stageDisappearRunnable, 7800);

        handler.postDelayed(edgeAppearRunnable, 600);
        handler.postDelayed(edgeDisappearRunnable, 8000);
        handler.postDelayed(edgeTwinkleRunnable, 2000);

        // Each of these pulses repeats 30 times. The last stageFlashLeftRunnable run comes at 200
        // + 29 × 800 = 23400 ms, well after the 7800 ms disappear step.
        scheduleTask(bottomGlowRunnable, 0, 400, 30);
        scheduleTask(stageFlashLeftRunnable, 200, 800, 30);
        scheduleTask(stageFlashRightRunnable, 200, 800, 30);
        scheduleTask(sparkleRunnable, 400, 800, 30);
        scheduleTask(sparkleLeftRunnable, 400, 800, 30);

        handler.postDelayed(lightLayoutFadeOutRunnable, 7500);


        handler.postDelayed(karaTextRunnable, 2000);
        scheduleTask(karaTextGlowRunnable, 3300, 2000, 2);
        scheduleTask(karaTextFadeRunnable, 4300, 2000, 2);

        handler.postDelayed(ribbonAppearRunnable, 1500);
        handler.postDelayed(lightRaysFadeRunnable, 7000);
        scheduleTask(ribbonLeftRunnable, 2000, 2000, 3);
        scheduleTask(ribbonMidRunnable, 2000, 2000, 3);
        scheduleTask(ribbonRightRunnable, 2000, 2000, 3);

        handler.postDelayed(stageGlowRunnable, 1600);
        handler.postDelayed(stageFadeRunnable, 1600);
        scheduleTask(stageFlashAltRunnable, 1800, 2000, 3);
        scheduleTask(stageFadeOutRunnable, 1800, 2000, 3);
        handler.postDelayed(stageLightHideRunnable, 7900);

        // Top-row charms start at 2000 ms, lowerLeft and lower at 2500 ms and lowerRight at 2700
        // ms, each then repeating every 2000 ms for three runs.
        scheduleTask(leftCharmRunnable, 2000, 2000, 3);
        scheduleTask(topCharmRunnable, 2000, 2000, 3);
        scheduleTask(midCharmRunnable, 2000, 2000, 3);
        scheduleTask(lowerLeftCharmRunnable, 2500, 2000, 3);
        scheduleTask(lowerCharmRunnable, 2500, 2000, 3);
        scheduleTask(lowerRightCharmRunnable, 2700, 2000, 3);
        scheduleTask(sideCharmDropRunnable, 2000, 2000, 3);
        scheduleTask(sideCharmRiseRunnable, 2000, 2000, 3);

        handler.postDelayed(bottomFadeInRunnable, 2000);
        handler.postDelayed(bottomFadeOutRunnable, 7900);
    }

    @Override
    protected void release() {
        if (appearImageLoader != null) {
            appearImageLoader.stop();
            appearImageLoader = null;
        }
        if (stageImageLoader != null) {
            stageImageLoader.stop();
            stageImageLoader = null;
        }
        if (stageLightImageLoader != null) {
            stageLightImageLoader.stop();
            stageLightImageLoader = null;
        }
        if (textImageLoader != null) {
            textImageLoader.stop();
            textImageLoader = null;
        }
    }

    /**
     * Same as scheduleTaskWithEnd with no end action.
     */
    private void scheduleTask(Runnable task, int delay, int interval, int count) {
        scheduleTaskWithEnd(task, delay, interval, count, null);
    }

    // Runs task count times on the main thread, first after delay ms and then every interval ms; end runs once all are done.
    private void scheduleTaskWithEnd(final Runnable task, int delay, int interval, int count, final Runnable end) {
        // A null task, or a count of 0 or less, returns before subscribing, so end is not run in
        // that case either.
        if (task == null || count <= 0) return;
        // Observable.interval emits first after delay ms and then every interval ms. take(count)
        // completes after count emissions, which triggers onComplete. observeOn(mainThread)
        // delivers onNext and onComplete on the main thread, so tasks may touch views. Example:
        // delay 2000, interval 2000, count 3 runs at 2000, 4000 and 6000 ms.
        Observable.interval(delay, interval, TimeUnit.MILLISECONDS)
                .take(count).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                task.run();
            }

            @Override
            public void onComplete() {
                if (end != null) {
                    end.run();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    protected int getDescriptionResId() {
        return 2131821180;
    }
}
