/*
 * Plays a plane gift animation as a chain of stages, most of them driven by integer messages on a
 * main-looper Handler. The entrance slides and fades in the bottom layer and the cloud layer
 * together. The bottom layer's end callback queues its frame effect and, 500 ms later, the plane's
 * flight to the screen centre with pulsing lights. The flight's ready callback starts the cloud
 * drift, twinkles, a shot effect and a shake. The shake's end sends the plane off to the lower
 * left, whose ready callback drops both layers, and the cloud drop ends in finish2(0). release
 * clears and nulls messageHandler, so callbacks that arrive afterwards stop sending.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.gift.callback.GiftListener;
import net.fenberen.android.dokidoki.gift.callback.view.ViewListener;
import net.fenberen.android.dokidoki.gift.anim2.AnimatorFactory;
import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;
import net.fenberen.android.dokidoki.gift.anim2.ViewAnimUtils;

/**
 * 飞机直播送礼view
 */
public class LiveGiftPlaneView extends LiveGiftView {

    /**
     * bindViews assigns these from inside the superclass constructor, before this class's field
     * initializers run; they have no initializers, so the assignments survive, while adding one
     * (even = null) would overwrite them.
     */
    private ImageView planeImage;
    private ImageView cloudImage;
    private ImageView bottomAirImage;

    private ImageView leftLightImage;
    private ImageView rightLightImage;

    private ImageView twinkleImage1;
    private ImageView twinkleImage2;
    private ImageView twinkleImage3;

    private LinearLayout planeLayout;
    private RelativeLayout cloudLayout;

    /**
     * Holds the latest step of the endless cloud drift so release can reach it; each step replaces
     * it.
     */
    ObjectAnimator cloudGroupAnimator;

    /**
     * Frame players are created on first use and kept for reuse; release stops any that exist.
     */
    FrameAnimator planeEffect;
    FrameAnimator cloudEffect;
    FrameAnimator bottomAirEffect;
    FrameAnimator planeShotEffect;

    ObjectAnimator leftLightAnimator;
    ObjectAnimator rightLightAnimator;

    ObjectAnimator twinkleAnimator1;
    ObjectAnimator twinkleAnimator2;
    ObjectAnimator twinkleAnimator3;

    public LiveGiftPlaneView(Context context, GiftWrapper wrapper, GiftListener listener) {
        super(context, wrapper, listener);
    }

    /**
     * enter的下半部分动画
     */
    private void enterBottomAir(){
        // getHeight below still reports the size from the last layout pass, not screenHeight/2,
        // since setLayoutParams only requests a new layout. The image slides up from that offset
        // to rest while alpha goes from 0.2 to 1, both over 1500 ms with deceleration.
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftPlaneView.class.getSimpleName(), "bottomAirEnter()");
        //设置高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomAirImage.getLayoutParams();
        params.height = screenHeight/2;
        bottomAirImage.setLayoutParams(params);
        bottomAirImage.setVisibility(VISIBLE);

        //位移
        ObjectAnimator translateAnimator = AnimatorFactory.createPropertyAnimator(bottomAirImage,
                "TranslationY", 1500, 0, bottomAirImage.getHeight(), 0);
        //透明度
        Animator scaleAnimator = AnimatorFactory.createAlphaAnimator(bottomAirImage, 1500, 0, 0.2f, 1f);

        //动画合并
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateAnimator, scaleAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(1500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Null after release, which keeps a late end callback from sending. Message 9
                // starts the bottom frame effect now, and message 1 launches the plane 500 ms
                // later.
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(9);
                    messageHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * enter的上半部分动画(云)
     */
    private void enterCloud() {
        // Runs in the same frame as enterBottomAir, both started from playEntrance. The cloud
        // layer rises from 200 px below to rest while fading from 0.2 to 1 over 1500 ms, then
        // message 8 starts the cloud frame effect; this end does not schedule the plane.
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftPlaneView.class.getSimpleName(), "cloudEnter()");
        cloudLayout.setVisibility(VISIBLE);

        //位移
        ObjectAnimator cloudTranslateAnimator = AnimatorFactory.createPropertyAnimator(cloudLayout, "TranslationY", 1500, 0, 200, 0);
        //渐变
        Animator cloudScaleAnimatorX = AnimatorFactory.createAlphaAnimator(cloudLayout, 1500, 0, 0.2f, 1f);

        //动画合并
        AnimatorSet cloudAnimator = new AnimatorSet();
        cloudAnimator.setDuration(1500);
        cloudAnimator.playTogether(cloudTranslateAnimator, cloudScaleAnimatorX);
        cloudAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(8);
                }
            }
        });
        cloudAnimator.start();
    }

    /**
     * 云整体向左移动的动画
     */
    private void moveCloudGroupLeft() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftPlaneView.class.getSimpleName(), "cloudGroupTowardLeftMove()");
        // Each step moves the cloud 10 px left of its current translation in 200 ms, and the end
        // listener starts the next step from the new position, so the drift never stops on its
        // own: from 0 it goes -10, -20, -30, about 50 px per second.
        cloudGroupAnimator = AnimatorFactory.createPropertyAnimator(cloudLayout, "TranslationX", 200, 0, cloudLayout.getTranslationX(), cloudLayout.getTranslationX() - 10 );
        cloudGroupAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                moveCloudGroupLeft();
            }
        });
        cloudGroupAnimator.start();
    }

    /**
     * 飞机飞走动画
     */
    private void planeLeave2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftPlaneView.class.getSimpleName(), "planeLeave()");
        int[] coordinate = new int[2];
        planeLayout.getLocationInWindow(coordinate);

        // Starts at the centred point where drivePlane left the plane and curves to just past the
        // left edge near the bottom: on a 1080x1920 screen with a 300x200 holder, (390, 894) to
        // (-300, 1820), over 4000 ms with an anticipate-overshoot easing.
        Point startPoint = new Point(screenWidth / 2 - planeLayout.getWidth() / 2, screenHeight / 2 - planeLayout.getHeight() / 3);
        Point endPoint = new Point(-planeLayout.getWidth(), screenHeight - planeLayout.getHeight() / 2);

        ViewAnimUtils.animateCurve(planeLayout, startPoint, endPoint, 4 * 1000, 100, new AnticipateOvershootInterpolator(), new ViewListener() {

            @Override
            public void onViewReady(View view) {
                if (messageHandler != null) {
                    // Message 4 drops the cloud layer and ends the gift through finish2; message 5
                    // drops the bottom layer 50 ms later without finishing.
                    messageHandler.sendEmptyMessage(4);
                    messageHandler.sendEmptyMessageDelayed(5, 50);
                }
            }
        });
    }

    /**
     * 飞机上下震动动画
     */
    private void planeShakeUpAndDown2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftPlaneView.class.getSimpleName(), "planeShakeUpAndDown()");
        // CycleInterpolator(2) maps progress t to sin(4πt), so over 4000 ms the plane swings 40 px
        // above and 40 px below its current translation twice and ends where it began. Completion
        // calls planeLeave2 directly rather than through a message.
        ObjectAnimator planeShakeAnimator = AnimatorFactory.createPropertyAnimator(planeLayout,"TranslationY", 4000, 0, planeLayout.getTranslationY(), planeLayout.getTranslationY() - 40);
        planeShakeAnimator.setInterpolator(new CycleInterpolator(2));
        planeShakeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                planeLeave2();
            }
        });
        planeShakeAnimator.start();
    }

    /**
     * 飞机发射炮弹
     */
    private void planeShot2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftPlaneView.class.getSimpleName(), "planeShot()");
        // Uses the same frame resource and planeImage as planeEffect in drivePlane.
        if (planeShotEffect == null) {
            planeShotEffect = new FrameAnimator();
        }
        planeShotEffect.startFrames(2131231791, planeImage, null, new Runnable() {
            @Override
            public void run() {
                // The Runnable given to the first startFrames schedules one replay 4000 ms later
                // through the View's own postDelayed, outside messageHandler; the null check
                // guards that replay.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (planeShotEffect != null) {
                            planeShotEffect.startFrames(2131231791, planeImage, null, null, true);
                        }
                    }
                }, 4000);
            }
        }, true);
    }

    /**
     * 播放曳光帆布帧动画
     */
    private void playBottomAirEffect() {
        if (bottomAirEffect == null) {
            bottomAirEffect = new FrameAnimator();
        }
        bottomAirEffect.startFrames(2131231739, bottomAirImage, null, null, false);
    }
    /**
     * 播放飞机下云朵的帧动画
     */
    private void playCloudEffect() {
        if (cloudEffect == null) {
            cloudEffect = new FrameAnimator();
        }
        cloudEffect.startFrames(2131231765, cloudImage, null, null, false);
    }

    /**
     * Bound to the main looper whatever thread builds the view. It is initialized only after the
     * superclass constructor returns, and playEntrance is reached only through the task init2
     * posts.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "handleMessage(), msg.what = " + msg.what);
            // Message codes: 1 fly in and pulse the lights, 2 shake, 3 shot, 4 and 5 drop the
            // cloud and bottom layers, 6 cloud drift, 7 twinkles, 8 and 9 cloud and bottom frame
            // effects; other codes are only logged.
            switch (msg.what) {
                case 1:
                    drivePlane();
                    leftLightAnimator = createAlphaPulse(leftLightImage);
                    rightLightAnimator = createAlphaPulse(rightLightImage);
                    leftLightAnimator.start();
                    rightLightAnimator.start();
                    break;
                case 2:
                    planeShakeUpAndDown2();
                    break;
                case 3:
                    planeShot2();
                    break;
                case 4:
                    dropView(cloudLayout, true);
                    break;
                case 5:
                    dropView(bottomAirImage, false);
                    break;
                case 6:
                    moveCloudGroupLeft();
                    break;
                case 7:
                    twinkleAnimator1 = createTwinkleAnimator(twinkleImage1);
                    twinkleAnimator1.start();
                    // Inside this Handler subclass the unqualified postDelayed is
                    // Handler.postDelayed, so the 300 ms stagger before the second and third
                    // twinkles sits on messageHandler and is dropped by release's
                    // removeCallbacksAndMessages.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            twinkleAnimator2 = createTwinkleAnimator(twinkleImage2);
                            twinkleAnimator3 = createTwinkleAnimator(twinkleImage3);
                            twinkleAnimator2.start();
                            twinkleAnimator3.start();
                        }
                    }, 300);
                    break;
                case 8:
                    playCloudEffect();
                    break;
                case 9:
                    playBottomAirEffect();
                    break;
            }
        }
    };

    @Override
    protected void bindViews(Context context) {
        RelativeLayout layout = findViewById(R.id.rl_container);
        planeLayout = findViewById(R.id.ll_plane_holder);
        planeImage = findViewById(R.id.iv_plane);
        cloudImage = findViewById(R.id.iv_cloud_bottom);
        bottomAirImage = findViewById(R.id.iv_bottom);
        leftLightImage = findViewById(R.id.iv_light_left);
        rightLightImage = findViewById(R.id.iv_light_right);
        twinkleImage1 = findViewById(R.id.iv_twinkle_1);
        twinkleImage2 = findViewById(R.id.iv_twinkle_2);
        twinkleImage3 = findViewById(R.id.iv_twinkle_3);
        cloudLayout = findViewById(R.id.cloud_layout);
    }

    @Override
    protected int getLayoutResId() {
        return 2131493235;
    }

    @Override
    protected int getDescriptionResId() {
        return 2131821193;
    }

    @Override
    protected void playEntrance() {
        // Both start together; only the bottom layer's end schedules the plane.
        enterBottomAir();
        enterCloud();
    }

    @Override
    protected void release() {
        // Called from the base class on detach. Images are cleared and frame players stopped, and
        // only planeEffect is also dropped, so a later drivePlane recreates it. The handler is
        // then purged and nulled so listener callbacks stop sending, and the running animators are
        // cancelled last.
        ViewAnimUtils.clearImage(bottomAirImage);
        ViewAnimUtils.clearImage(cloudImage);
        ViewAnimUtils.clearImage(planeImage);
        if (planeEffect != null) {
            planeEffect.stop();
            planeEffect = null;
        }
        if (cloudEffect != null) {
            cloudEffect.stop();
        }
        if (bottomAirEffect != null) {
            bottomAirEffect.stop();
        }
        if (planeShotEffect != null) {
            planeShotEffect.stop();
        }

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

        if (cloudGroupAnimator != null) {
            cloudGroupAnimator.cancel();
            cloudGroupAnimator.removeAllListeners();
        }
        cancelAnimator(leftLightAnimator);
        cancelAnimator(rightLightAnimator);
        cancelAnimator(twinkleAnimator1);
        cancelAnimator(twinkleAnimator2);
        cancelAnimator(twinkleAnimator3);
    }

    private void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void drivePlane() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftPlaneView.class.getSimpleName(), "drivePlanea()");
        // The static image is set first, then the frame sequence plays on the same ImageView. In
        // parallel, the holder scales from 0.6 to 1.2 over 3000 ms and curves from 200 px left of
        // the right edge at the top to the centred point: 1080x1920 with a 300x200 holder gives
        // (880, 0) to (390, 894). The centre formula matches planeLeave2's start, so the exit
        // begins where this ends.
        planeLayout.setVisibility(VISIBLE);

        planeImage.setImageResource(2131231718);
        if (planeEffect == null) {
            planeEffect = new FrameAnimator();
        }
        planeEffect.startFrames(2131231791, planeImage, null, null, true);

        ObjectAnimator animatorX = (ObjectAnimator) AnimatorFactory.createFloatAnimator(planeLayout, "scaleX", 3000, 0, 0.6f, 1.2f);
        ObjectAnimator animatorY = (ObjectAnimator) AnimatorFactory.createFloatAnimator(planeLayout, "scaleY", 3000, 0, 0.6f, 1.2f);

        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(animatorX, animatorY);
        scaleSet.setInterpolator(new DecelerateInterpolator(1.8f));
        scaleSet.setDuration(3000);
        scaleSet.start();

        Point startPoint = new Point(screenWidth - 200, 0);
        Point endPoint = new Point(screenWidth / 2 - planeLayout.getWidth() / 2, screenHeight / 2 - planeLayout.getHeight() / 3);

        ViewAnimUtils.animateCurve(planeLayout, startPoint, endPoint, 3 * 1000, 150, new DecelerateInterpolator(1.8f), new ViewListener() {
            @Override
            public void onViewReady(View view) {
                // The four messages go out with no delay and run in send order on the main looper:
                // 6, 7, 3, 2.
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(6);
                    messageHandler.sendEmptyMessage(7);
                    messageHandler.sendEmptyMessage(3);
                    messageHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    private void dropView(View view, final boolean finishOnEnd) {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftPlaneView.class.getSimpleName(), "animDrop()");
        // Moves TranslationY toward 200 and alpha toward 0 together over 1000 ms, linearly.
        ObjectAnimator dropAnimator = AnimatorFactory.createPropertyAnimator(view, "TranslationY", 1 * 1000, 0, 200);
        ObjectAnimator alphaAnimator = AnimatorFactory.createPropertyAnimator(view, "alpha", 1 * 1000, 0, 0);

        AnimatorSet dropSet = new AnimatorSet();
        dropSet.playTogether(dropAnimator, alphaAnimator);
        dropSet.setDuration(1 * 1000);
        dropSet.setInterpolator(new LinearInterpolator());

        // Only the cloud drop (message 4) passes true, so finish2(0) is reached once per run.
        if (finishOnEnd) {
            dropSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finish2(0);
                }
            });
        }
        dropSet.start();
    }

    private ObjectAnimator createAlphaPulse(View v) {
        // Alpha starts at 1, dims to 0 at 0.33 of the 1300 ms cycle (about 429 ms) and is back at
        // 1 at 0.6 (780 ms).
        Keyframe f1 = Keyframe.ofFloat(0f, 1f);
        Keyframe f2 = Keyframe.ofFloat(0.33f, 0f);
        Keyframe f3 = Keyframe.ofFloat(0.6f, 1f);
        Keyframe f4 = Keyframe.ofFloat(1f, 1f);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder
                .ofKeyframe("alpha", f1, f2, f3));

        alphaAnimator.setDuration(1300);
        // The start delay applies only before the first repeat; the pulse then loops until
        // release.
        alphaAnimator.setStartDelay(1500);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return alphaAnimator;
    }

    public ObjectAnimator createTwinkleAnimator(View view) {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftPlaneView.class.getSimpleName(), "lightnightShake()");
        // The view is made visible at once, but its alpha is driven only after the 1500 ms start
        // delay.
        view.setVisibility(VISIBLE);

        // Flash: alpha goes from 0 to full at 0.115 of 1300 ms (about 150 ms) and back to 0 at
        // 0.23 (about 300 ms), repeating without end.
        Keyframe f1 = Keyframe.ofFloat(0f, 0f);
        Keyframe f2 = Keyframe.ofFloat(0.115f, 1f);
        Keyframe f3 = Keyframe.ofFloat(0.23f, 0f);

        ObjectAnimator twinkleAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder
                .ofKeyframe("alpha", f1, f2, f3));
        twinkleAnimator.setDuration(1300);
        twinkleAnimator.setStartDelay(1500);
        twinkleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return twinkleAnimator;
    }

}
