/*
 * Plays the engine gift as a chain of stacked image layers driven by frame animations, property
 * animators and a main-looper Handler. playEntrance sizes the layers, fades in the background and
 * starts the base frames 300 ms later. The base animator carries stepOneTask, which sends message
 * 1 so handler3 starts the light, then schedules the engine at 100 ms and the arm at 1500 ms. The
 * arm animator carries stepTwoTask, which sends message 2 to start the engine shake, the arm and
 * lightning rotation and both lightning loops together. When the rotation set ends, fadeOutTask
 * fades the whole view and calls finish2(0).
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.gift.anim2.AnimatorFactory;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;
import net.fenberen.android.dokidoki.gift.anim2.ViewAnimUtils;
import net.fenberen.android.dokidoki.gift.callback.GiftListener;

/**
 * 引擎动画
 */
public class LiveGiftEngineView extends LiveGiftView {

    /**
     * Layer views are looked up once in bindViews, sized in resizeViews or a show method, and all
     * cleared in release.
     */
    private ImageView bgImage;
    private ImageView baseImage;
    private ImageView electricityBackImage;
    private ImageView electricityFrontImage;
    private ImageView lightImage;
    private ImageView engineImage;
    private ImageView armImage;

    /**
     * Each FrameAnimator is created lazily by its show method and nulled in release.
     * engineAnimator is shared by showEngineAppear2 and showEngineShake2. bgImage has no frame
     * animator, only an alpha fade.
     */
    private FrameAnimator baseAnimator;
    private FrameAnimator electricityBackAnimator;
    private FrameAnimator electricityFrontAnimator;
    private FrameAnimator lightAnimator;
    private FrameAnimator engineAnimator;
    private FrameAnimator armAnimator;

    public LiveGiftEngineView(Context context, GiftWrapper giftWrapper, GiftListener listener) {
        super(context, giftWrapper, listener);
    }

    @Override
    protected void bindViews(Context context) {
        bgImage = findViewById(R.id.big_gift_engine_bg_image);
        baseImage = findViewById(R.id.big_gift_engine_base_image);
        electricityBackImage = findViewById(R.id.big_gift_engine_electricity_back_image);
        electricityFrontImage = findViewById(R.id.big_gift_engine_electricity_front_image);
        lightImage = findViewById(R.id.big_gift_engine_light_image);
        engineImage = findViewById(R.id.big_gift_engine_engine_image);
        armImage = findViewById(R.id.big_gift_engine_arm_image);
    }

    @Override
    protected void playEntrance() {
        // Sizing runs before any layer starts animating, because the show methods expect the
        // widths set here.
        resizeViews();

        showBgFadeIn2();
        // baseAppearTask is posted on handler3, not on the view, so release can cancel it if
        // teardown comes within the first 300 ms.
        handler3.postDelayed(baseAppearTask, 300);
    }

    @Override
    protected int getLayoutResId() {
        return 2131493359;
    }

    @Override
    protected int getDescriptionResId() {
        return 0;
    }

    @Override
    protected void release() {
        // A null token removes every pending Runnable and message on handler3: baseAppearTask,
        // engineAppearTask, armAppearTask and messages 1 and 2 that have not run yet.
        handler3.removeCallbacksAndMessages(null);

        // Each animator is stopped and then nulled, so a show method called later builds a new
        // FrameAnimator instead of reusing a stopped one.
        if (baseAnimator != null) {
            baseAnimator.stop();
            baseAnimator = null;
        }

        if (electricityBackAnimator != null) {
            electricityBackAnimator.stop();
            electricityBackAnimator = null;
        }

        if (electricityFrontAnimator != null) {
            electricityFrontAnimator.stop();
            electricityFrontAnimator = null;
        }

        if (lightAnimator != null) {
            lightAnimator.stop();
            lightAnimator = null;
        }

        if (engineAnimator != null) {
            engineAnimator.stop();
            engineAnimator = null;
        }

        if (armAnimator != null) {
            armAnimator.stop();
            armAnimator = null;
        }

        ViewAnimUtils.clearImage(bgImage);
        ViewAnimUtils.clearImage(baseImage);
        ViewAnimUtils.clearImage(electricityBackImage);
        ViewAnimUtils.clearImage(electricityFrontImage);
        ViewAnimUtils.clearImage(lightImage);
        ViewAnimUtils.clearImage(engineImage);
        ViewAnimUtils.clearImage(armImage);
    }

    /**
     * Five full-width layers keep a 375:440 width-to-height ratio. The multiply comes before the
     * integer divide so the ratio is not truncated to 1: a 1080 px screen gives 1080 * 440 / 375 =
     * 1267.
     */
    private void resizeViews() {
        ViewGroup.LayoutParams params;

        params = baseImage.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth * 440 / 375;
        baseImage.setLayoutParams(params);

        params = lightImage.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth * 440 / 375;
        lightImage.setLayoutParams(params);

        params = armImage.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth * 440 / 375;
        armImage.setLayoutParams(params);

        params = electricityBackImage.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth * 440 / 375;
        electricityBackImage.setLayoutParams(params);

        params = electricityFrontImage.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth * 440 / 375;
        electricityFrontImage.setLayoutParams(params);

        params = engineImage.getLayoutParams();
        // The engine takes 159/375 of the width, with a 159:207 aspect taken from that width. For
        // 1080 this gives width 457 and height 457 * 207 / 159 = 594.
        params.width = screenWidth * 159 / 375;
        params.height = params.width * 207 / 159;
        engineImage.setLayoutParams(params);
    }

    /**
     * 显示背景淡入动画
     */
    private void showBgFadeIn2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftEngineView.class.getSimpleName(), "showBgFadeIn()");

        // The background is made visible before its alpha animator starts, so the fade actually
        // shows.
        bgImage.setVisibility(VISIBLE);
        AnimatorFactory.createAlphaAnimator(bgImage, 400, 0, 0, 1).start();
    }

    /**
     * 基座出现动画
     */
    private void showBaseAppear2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftEngineView.class.getSimpleName(), "showBaseAppear()");

        if (baseAnimator == null) {
            baseAnimator = new FrameAnimator();
        }
        // stepOneTask is passed only here, so the light, engine and arm steps start only when the
        // base FrameAnimator runs it.
        baseAnimator.startFrames(R.drawable.engine_base_appear, baseImage, null, stepOneTask, true);
    }

    /**
     * 闪电后面出现动画
     */
    private void showElectricityBackAppear2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftEngineView.class.getSimpleName(), "showElectricityBackAppear()");

        if (electricityBackAnimator == null) {
            electricityBackAnimator = new FrameAnimator();
        }
        // No follow-up Runnable is passed and the last argument is false, unlike the appear
        // animations, so nothing chains off the lightning.
        electricityBackAnimator.startFrames(R.drawable.electricity_back, electricityBackImage, null, null, false);
    }

    /**
     * 闪电前面出现动画
     */
    private void showElectricityFrontAppear2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftEngineView.class.getSimpleName(), "showElectricityFrontAppear()");

        if (electricityFrontAnimator == null) {
            electricityFrontAnimator = new FrameAnimator();
        }
        electricityFrontAnimator.startFrames(R.drawable.electricity_front, electricityFrontImage, null, null, false);
    }

    /**
     * 亮点出现动画
     */
    private void showLightAppear2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftEngineView.class.getSimpleName(), "showLightAppear()");

        if (lightAnimator == null) {
            lightAnimator = new FrameAnimator();
        }
        lightAnimator.startFrames(R.drawable.engine_light_appear, lightImage, null, null, true);
    }

    /**
     * 引擎出现动画
     */
    private void showEngineAppear2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftEngineView.class.getSimpleName(), "showEngineAppear()");

        if (engineAnimator == null) {
            engineAnimator = new FrameAnimator();
        }
        engineAnimator.startFrames(R.drawable.engine_appear, engineImage, null, null, true);
    }

    /**
     * 手臂出现动画
     */
    private void showArmAppear2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftEngineView.class.getSimpleName(), "showArmAppear()");

        if (armAnimator == null) {
            armAnimator = new FrameAnimator();
        }
        // stepTwoTask is passed only here, so the final step waits on the arm frames rather than
        // on a timer.
        armAnimator.startFrames(2131230855, armImage, null, stepTwoTask, true);
    }

    /**
     * 手臂位置归正并显示发光静止图片
     */
    private void showArmRotate2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftEngineView.class.getSimpleName(), "showArmRotate()");

        RelativeLayout.LayoutParams params;

        // The cast requires armImage's parent to be a RelativeLayout, since setMargins needs
        // margin-aware params. For 1080 the arm grows to 1445 by 1445 * 504 / 502 = 1450 and is
        // pulled 62 dp below its slot.
        params = (RelativeLayout.LayoutParams) armImage.getLayoutParams();
        params.width = screenWidth * 502 / 375;
        params.height = params.width * 504 / 502;
        params.setMargins(0, 0, 0, DensityUtils.dpToPx(getContext(), -62));
        armImage.setImageResource(2131230854);
        armImage.setLayoutParams(params);

        // 不同图层的旋转动画
        ObjectAnimator armRotationAnim = ObjectAnimator.ofFloat(armImage, "rotation", 0, -4, 0, 4, 0, -4, 0);
        // The three layers share the same keyframes, duration and set, so they tilt in step. Seven
        // values make six equal-fraction segments, swinging 4 degrees each way and ending upright.
        ObjectAnimator backElectricityRotationAnim = ObjectAnimator.ofFloat(electricityBackImage, "rotation", 0, -4, 0, 4, 0, -4, 0);
        ObjectAnimator frontElectricityRotationAnim = ObjectAnimator.ofFloat(electricityFrontImage, "rotation", 0, -4, 0, 4, 0, -4, 0);

        armRotationAnim.setDuration(6000);
        backElectricityRotationAnim.setDuration(6000);
        frontElectricityRotationAnim.setDuration(6000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(armRotationAnim, backElectricityRotationAnim, frontElectricityRotationAnim);
        // Only the end of this set triggers fadeOutTask, so the gift lasts until the 6000 ms
        // rotation completes.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                post(fadeOutTask);
            }
        });
        animatorSet.start();
    }

    /**
     * 引擎振动动画
     */
    private void showEngineShake2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftEngineView.class.getSimpleName(), "showEngineShake()");

        if (engineAnimator == null) {
            engineAnimator = new FrameAnimator();
        }

        // The width is kept at 159/375, but the aspect becomes 159:168: 457 wide gives 457 * 168 /
        // 159 = 482 high, raised by a 140 dp bottom margin.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) engineImage.getLayoutParams();
        params.width = screenWidth * 159 / 375;
        params.height = params.width * 168 / 159;
        params.setMargins(0, 0, 0, DensityUtils.dpToPx(getContext(), 140));
        engineImage.setLayoutParams(params);
        engineAnimator.startFrames(R.drawable.engine_shake, engineImage, null, null, false);
    }


    /**
     * Acts as both step dispatcher and timer. Message 1 comes from stepOneTask and message 2 from
     * stepTwoTask; any other what value is ignored. Because it uses the main looper, the show
     * methods run on the UI thread.
     */
    private Handler handler3 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    showLightAppear2();
                    postDelayed(engineAppearTask, 100);
                    // Both delays count from the handling of message 1, so the arm starts about
                    // 1400 ms after the engine.
                    postDelayed(armAppearTask, 1500);
                    break;
                case 2:
                    showEngineShake2();
                    showArmRotate2();
                    showElectricityBackAppear2();
                    showElectricityFrontAppear2();
                    break;
            }
        }
    };

    /**
     * Animation definition
     */
    private Runnable baseAppearTask = new Runnable() {
        @Override
        public void run() {
            showBaseAppear2();
        }
    };

    /**
     * Sends a message rather than calling the show methods directly, so the step stays on
     * handler3's queue, where release can still remove it.
     */
    private Runnable stepOneTask = new Runnable() {
        @Override
        public void run() {
            handler3.sendEmptyMessage(1);
        }
    };

    private Runnable engineAppearTask = new Runnable() {
        @Override
        public void run() {
            showEngineAppear2();
        }
    };

    private Runnable armAppearTask = new Runnable() {
        @Override
        public void run() {
            showArmAppear2();
        }
    };

    private Runnable stepTwoTask = new Runnable() {
        @Override
        public void run() {
            handler3.sendEmptyMessage(2);
        }
    };

    private Runnable fadeOutTask = new Runnable() {
        @Override
        public void run() {
            // The whole view fades, not a single layer, and finish2(0) is called only from the end
            // of that fade.
            Animator alphaAnimator = AnimatorFactory.createAlphaAnimator(LiveGiftEngineView.this, 1000, 0, 1, 0);
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finish2(0);
                }
            });
            alphaAnimator.start();
        }
    };
}
