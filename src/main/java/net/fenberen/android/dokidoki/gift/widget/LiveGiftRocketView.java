/*
 * Plays a scripted rocket-launch gift animation lasting about twenty seconds on one view.
 * bindViews caches the layout's images, then playEntrance posts many timed Runnables on the
 * inherited handler and queues countdown messages on a second Handler. Each Runnable starts one
 * effect: a frame run through its own FrameAnimator, an alpha animator from AnimatorFactory, or a
 * TranslateAnimation measured in fractions of the parent's height. The countdown alternates
 * between two ImageViews by index parity, and the slide animation's end listener writes the next
 * digit into the other image through the shared countdownIndex field. The last Runnable fades the
 * whole view out and calls finish2(0) once that fade ends.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.gift.callback.GiftListener;
import net.fenberen.android.dokidoki.gift.anim2.AnimatorFactory;
import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;

/**
 * Subclass of LiveGiftView that supplies the hooks overridden below (view binding, entrance,
 * release, layout and description ids); handler, used throughout, comes from the superclass.
 */
public class LiveGiftRocketView extends LiveGiftView {
    private ImageView fragment7;

    public LiveGiftRocketView(Context context, GiftWrapper gift, GiftListener listener) {
        super(context, gift, listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Looks up every animated child by id and casts it. Every Runnable below dereferences these
     * fields without null checks, so this must have run before playEntrance posts anything, and
     * the layout from getLayoutResId must contain each id, since findViewById returns null for a
     * missing one.
     */
    private void bindViews() {
        appearLayout = (RelativeLayout) findViewById(R.id.rl_appear);
        velocityLineImage = (ImageView) findViewById(R.id.iv_v_line);
        heartImage = (ImageView) findViewById(R.id.iv_heart);
        dokiTextImage = (ImageView) findViewById(R.id.iv_doki_text);
        // rocketStageLayout is kept as a plain View because it is only ever moved through
        // startAnimation, which View itself provides.
        rocketStageLayout = findViewById(R.id.rl_rocket_stage);
        countdownImageA = (ImageView) findViewById(R.id.iv_countdown_a);
        countdownImageB = (ImageView) findViewById(R.id.iv_countdown_b);
        rocketLayout = (RelativeLayout) findViewById(R.id.rl_rocket);
        bigFlameImage = (ImageView) findViewById(R.id.iv_big_flame);
        smallFlameImage = (ImageView) findViewById(R.id.iv_small_flame);
        rocketImage = (ImageView) findViewById(R.id.iv_rocket);
        dokiImage = (ImageView) findViewById(R.id.iv_doki);
        smokeImage2 = (ImageView) findViewById(R.id.iv_smoke2);
        smokeImage1 = (ImageView) findViewById(R.id.iv_smoke1);
        smokeImage3 = (ImageView) findViewById(R.id.iv_smoke3);
        smokeImage4 = (ImageView) findViewById(R.id.iv_smoke4);
        fragment1 = (ImageView) findViewById(R.id.iv_fragment_1);
        fragment2 = (ImageView) findViewById(R.id.iv_fragment_2);
        fragment3 = (ImageView) findViewById(R.id.iv_fragment_3);
        // Fills the field declared at the top of the class; its fall is started by
        // moveFragment4Runnable, not by moveFragment7Runnable.
        fragment7 = (ImageView) findViewById(R.id.iv_fragment_7);
        fragment5 = (ImageView) findViewById(R.id.iv_fragment_5);
        fragment6 = (ImageView) findViewById(R.id.iv_fragment_6);
        fragment14 = (ImageView) findViewById(R.id.iv_fragment_14);
        fragment8 = (ImageView) findViewById(R.id.iv_fragment_8);
        fragment9 = (ImageView) findViewById(R.id.iv_fragment_9);
        fragment10 = (ImageView) findViewById(R.id.iv_fragment_10);
        fragment11 = (ImageView) findViewById(R.id.iv_fragment_11);
        fragment12 = (ImageView) findViewById(R.id.iv_fragment_12);
        fragment13 = (ImageView) findViewById(R.id.iv_fragment_13);
        fragment142 = (ImageView) findViewById(R.id.iv_fragment_14_2);
        fragment15 = (ImageView) findViewById(R.id.iv_fragment_15);
        fragment16 = (ImageView) findViewById(R.id.iv_fragment_16);
        fragment17 = (ImageView) findViewById(R.id.iv_fragment_17);
    }

    private RelativeLayout appearLayout;
    private ImageView velocityLineImage;
    private ImageView heartImage;
    private ImageView dokiTextImage;
    private ImageView countdownImageA;
    private ImageView countdownImageB;
    private ImageView bigFlameImage;
    private ImageView smallFlameImage;
    private ImageView rocketImage;
    private ImageView dokiImage;
    private RelativeLayout rocketLayout;
    private View rocketStageLayout;
    private ImageView smokeImage1;
    private ImageView smokeImage2;
    private ImageView smokeImage3;
    private ImageView smokeImage4;
    /**
     * Fragment images that each fall one parent height when their move Runnable fires; fragment14
     * and fragment142 are separate views, moved by moveFragment7Runnable and
     * moveFragment14Runnable respectively.
     */
    private ImageView fragment1;
    private ImageView fragment2;
    private ImageView fragment3;
    private ImageView fragment6;
    private ImageView fragment14;
    private ImageView fragment5;
    private ImageView fragment8;
    private ImageView fragment9;
    private ImageView fragment10;
    private ImageView fragment11;
    private ImageView fragment12;
    private ImageView fragment13;
    private ImageView fragment142;
    private ImageView fragment15;
    private ImageView fragment16;
    private ImageView fragment17;

    /**
     * Each frame effect gets its own FrameAnimator so its playback state is kept apart from the
     * others; the exception is velocityLineAnimator, which both velocity-line Runnables drive on
     * the same image, at 6000 ms and at 15167 ms.
     */
    FrameAnimator smoke1Animator = new FrameAnimator();
    FrameAnimator smoke2Animator = new FrameAnimator();
    FrameAnimator smoke3Animator = new FrameAnimator();
    FrameAnimator smoke4Animator = new FrameAnimator();
    FrameAnimator dokiAnimator = new FrameAnimator();
    FrameAnimator smallFlameAnimator = new FrameAnimator();
    FrameAnimator bigFlameAnimator = new FrameAnimator();
    FrameAnimator rocketStretchAnimator = new FrameAnimator();
    FrameAnimator velocityLineAnimator = new FrameAnimator();
    FrameAnimator heartAnimator = new FrameAnimator();
    FrameAnimator dokiTextAnimator = new FrameAnimator();
    /**
     * Shared by every fragment fall; a LinearInterpolator keeps no state, so one instance can
     * serve them all, while each rocket move builds its own interpolator.
     */
    LinearInterpolator linearInterpolator = new LinearInterpolator();

    /**
     * Posted first, with no delay, and brings in appearLayout through an AnimatorFactory alpha
     * animator given 800 and the range 0.0f to 1.0f.
     */
    Runnable appearRunnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mAnimationAppearRunnable.run()");
            AnimatorFactory.createAlphaAnimator(appearLayout, 800, 0, 0.0f, 1.0f).start();
        }
    };

    /**
     * Ends the show at 19600 ms by running an alpha animator from 1.0f to 0.0f on this whole view
     * rather than on one child, so every effect still showing disappears together.
     */
    Runnable disappearRunnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mAnimationDisappearRunnable.run()");
            Animator hideAnimator = AnimatorFactory.createAlphaAnimator(LiveGiftRocketView.this, 200, 0, 1.0f, 0.0f);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // finish2 is called from onAnimationEnd, not right after start(), because
                    // start() returns at once; calling it there would cut off the 200 ms fade.
                    LiveGiftRocketView.this.finish2(0);
                }
            });
            hideAnimator.start();
        }
    };

    /**
     * Smoke 1 and 2 start at time 0, alongside the countdown, and pass the same frame resource.
     * Each shows its image, and the Runnable handed to startFrames sets the image back to
     * INVISIBLE, leaving the slot empty afterwards.
     */
    Runnable smoke1Runnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mSmoke1Runnable.run()");
            smokeImage1.setVisibility(View.VISIBLE);
            smoke1Animator.startFrames(2131231935, smokeImage1, null, new Runnable() {
                @Override
                public void run() {
                    smokeImage1.setVisibility(View.INVISIBLE);
                }
            }, true);
            // The loop count is set right after startFrames on the same animator; smoke 3 and 4
            // set none.
            smoke1Animator.setLoopCount(15);
        }
    };

    Runnable smoke2Runnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mSmoke2Runnable.run()");
            smokeImage2.setVisibility(View.VISIBLE);
            smoke2Animator.startFrames(2131231935, smokeImage2, null, new Runnable() {
                @Override
                public void run() {
                    smokeImage2.setVisibility(View.INVISIBLE);
                }
            }, true);
            smoke2Animator.setLoopCount(15);
        }
    };

    /**
     * Smoke 3 starts at 5300 ms, after the last countdown slide at 5000 ms, with the same frame
     * resource as smoke 1 and 2 but no loop count.
     */
    Runnable smoke3Runnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mSmoke3Runnable.run()");
            smokeImage3.setVisibility(View.VISIBLE);
            smoke3Animator.startFrames(2131231935, smokeImage3, null, new Runnable() {
                @Override
                public void run() {
                    smokeImage3.setVisibility(View.INVISIBLE);
                }
            }, true);
        }
    };

    /**
     * Smoke 4 starts at 5700 ms and is the one smoke Runnable that passes a frame resource
     * different from the other three.
     */
    Runnable smoke4Runnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mSmoke4Runnable.run()");
            smokeImage4.setVisibility(View.VISIBLE);
            smoke4Animator.startFrames(2131231936, smokeImage4, null, new Runnable() {
                @Override
                public void run() {
                    smokeImage4.setVisibility(View.INVISIBLE);
                }
            }, true);
        }
    };

    /**
     * Shared state of the mirrored velocity-line loop: velocityLineCount numbers the current run
     * starting at 1, and velocityLineDirection is the scaleX sign the next run gets. Only the
     * completion callback inside velocityLine1Runnable changes them, and nothing in this class
     * resets them.
     */
    int velocityLineCount = 1;
    int velocityLineDirection = 1;
    Runnable velocityLine1Runnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mVelocityLineAnimationRunnable1.run()");
            velocityLineImage.setVisibility(View.VISIBLE);
            velocityLineAnimator.startFrames(2131231966, velocityLineImage, null, new Runnable() {
                @Override
                public void run() {
                    // Replays the velocity lines, mirrored each time, until five runs are done
                    velocityLineCount++;
                    // Trace: the runs play at scaleX 1, -1, 1, -1, 1, because each completion
                    // flips the sign before reposting. The fifth completion raises the count to 6,
                    // which passes this check, so scaleX goes back to 1 and the image is hidden.
                    // Reposting through handler.post, rather than calling run() directly, starts
                    // the next run on a later loop turn after this callback has returned.
                    if (velocityLineCount > 5) {
                        velocityLineImage.setScaleX(1);
                        velocityLineImage.setVisibility(View.INVISIBLE);
                    } else {
                        velocityLineDirection *= -1;
                        velocityLineImage.setScaleX(velocityLineDirection);
                        handler.post(velocityLine1Runnable);
                    }
                }
            }, true);
        }
    };


    /**
     * Single unmirrored pass at 15167 ms that reuses velocityLineAnimator and velocityLineImage
     * from the first loop. It does not touch scaleX, so it plays at whatever scale the loop left,
     * which is 1 once the loop has exited.
     */
    Runnable velocityLine2Runnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mVelocityLineAnimationRunnable2.run()");
            velocityLineImage.setVisibility(View.VISIBLE);
            velocityLineAnimator.startFrames(2131231966, velocityLineImage, null, new Runnable() {
                @Override
                public void run() {
                    velocityLineImage.setVisibility(View.INVISIBLE);
                }
            }, true);
        }
    };

    /**
     * At 5750 ms, as the rocket starts to rise, the launch stage drops by one full parent height
     * over 750 ms while speeding up, and fillAfter keeps it drawn at that offset.
     */
    Runnable rocketStageDisappearRunnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mRocketStageLayoutDisappearRunnable.run()");
            // Both X values are 0, so mixing RELATIVE_TO_SELF and RELATIVE_TO_PARENT on X has no
            // effect. Y runs from 0 to 1.0 times the parent height, which is 1000 px downward in a
            // 1000 px tall parent.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(750);
            animation.setFillAfter(true);
            rocketStageLayout.startAnimation(animation);
        }
    };

    /**
     * Starts the small flame at 5300 ms with no callbacks and false as the last flag, unlike the
     * other frame effects. Nothing in this class sets smallFlameImage back to INVISIBLE, so it
     * stays shown until the whole view fades.
     */
    Runnable smallFlameRunnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mSmallFlameAnimationRunnable.run()");
            smallFlameImage.setVisibility(View.VISIBLE);
            smallFlameAnimator.startFrames(2131231932, smallFlameImage, null, null, false);
        }
    };

    /**
     * Big flame at 15083 ms, just before rocketMoveRunnable7 (15166 ms) starts the launch; its
     * callback hides the image again.
     */
    Runnable bigFlameRunnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mBigFlameAnimationRunnable.run()");
            bigFlameImage.setVisibility(View.VISIBLE);
            bigFlameAnimator.startFrames(2131231795, bigFlameImage, null, new Runnable() {
                @Override
                public void run() {
                    bigFlameImage.setVisibility(View.INVISIBLE);
                }
            }, true);
        }
    };

    /**
     * Heart at 15330 ms; the callback passed to startFrames hides heartImage again.
     */
    Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mHeartAnimationRunnable.run()");
            heartImage.setVisibility(View.VISIBLE);
            heartAnimator.startFrames(2131231907, heartImage, null, new Runnable() {
                @Override
                public void run() {
                    heartImage.setVisibility(View.INVISIBLE);
                }
            }, true);
        }
    };

    /**
     * Text frames at 15583 ms. No hiding callback is given, so dokiTextImage stays VISIBLE until
     * the whole view fades at 19600 ms.
     */
    Runnable dokiTextRunnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mDokiTextAnimationRunnable.run()");
            dokiTextImage.setVisibility(View.VISIBLE);
            dokiTextAnimator.startFrames(2131231863, dokiTextImage, null, null, true);
        }
    };

    /**
     * Plays on dokiImage at 9853 ms without changing its visibility; that image's visibility is
     * set by the rocketStretchRunnable callbacks instead.
     */
    Runnable dokiRunnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mDokiAnimationRunnable.run()");
            dokiAnimator.startFrames(2131231824, dokiImage, null, null, true);
        }
    };

    /**
     * At 13050 ms (5300 + 7750) the rocket image plays its stretch frames, while rocketLayout is
     * between rocketMoveRunnable4 (13000 ms) and rocketMoveRunnable5 (13667 ms).
     */
    Runnable rocketStretchRunnable = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mRocketStretchAnimationRunnable.run()");
            // The first callback hides dokiImage and swaps its drawable; the second shows it again
            // and replaces rocketImage's drawable. These two Runnables therefore decide what the
            // rocket and the image on it look like for the rest of the flight, and FrameAnimator
            // decides at which point of the frame run each one fires.
            rocketStretchAnimator.startFrames(2131231948, rocketImage, new Runnable() {
                @Override
                public void run() {
                    dokiImage.setVisibility(View.INVISIBLE);
                    dokiImage.setImageResource(2131231856);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    dokiImage.setVisibility(View.VISIBLE);
                    rocketImage.setImageResource(2131232991);
                }
            }, true);
            // Loop count 2 is set after startFrames, in the same order as smoke 1 and 2.
            rocketStretchAnimator.setLoopCount(2);
        }
    };

    /**
     * First of seven chained moves of rocketLayout. It lifts the layout by a quarter of the parent
     * height in 583 ms while speeding up, and fillAfter holds that offset so the next move can
     * start from it.
     */
    Runnable rocketMoveRunnable1 = new Runnable() {
        @Override
        public void run() {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "mRocketLayoutMoveRunnable1.run()");
            // Y values are fractions of the parent height, and negative means up: in a 1000 px
            // parent the layout ends drawn 250 px above its laid-out spot. The X types do not
            // matter because both X values are 0.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, -0.25f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(583);
            animation.setFillAfter(true);
            rocketLayout.startAnimation(animation);
        }
    };

    /**
     * Slow drift from -0.25 to -0.31 over 3083 ms. Its start value equals the previous move's end
     * value, which keeps the rocket from jumping when startAnimation replaces the animation being
     * held.
     */
    Runnable rocketMoveRunnable2 = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, -0.25f,
                    Animation.RELATIVE_TO_PARENT, -0.31f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(3083);
            animation.setFillAfter(true);
            rocketLayout.startAnimation(animation);
        }
    };

    /**
     * Drifts back down from -0.31 to -0.25 over 3583 ms, again starting where the previous move
     * ended.
     */
    Runnable rocketMoveRunnable3 = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, -0.31f,
                    Animation.RELATIVE_TO_PARENT, -0.25f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(3583);
            animation.setFillAfter(true);
            rocketLayout.startAnimation(animation);
        }
    };

    /**
     * Dips from -0.25 to -0.21 over 666 ms.
     */
    Runnable rocketMoveRunnable4 = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, -0.25f,
                    Animation.RELATIVE_TO_PARENT, -0.21f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(666);
            animation.setFillAfter(true);
            rocketLayout.startAnimation(animation);
        }
    };

    /**
     * Returns from -0.21 to -0.25 over 750 ms.
     */
    Runnable rocketMoveRunnable5 = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, -0.21f,
                    Animation.RELATIVE_TO_PARENT, -0.25f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(750);
            animation.setFillAfter(true);
            rocketLayout.startAnimation(animation);
        }
    };

    /**
     * Sinks from -0.25 to -0.08 over 750 ms, the lowest point before the launch.
     */
    Runnable rocketMoveRunnable6 = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, -0.25f,
                    Animation.RELATIVE_TO_PARENT, -0.08f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(750);
            animation.setFillAfter(true);
            rocketLayout.startAnimation(animation);
        }
    };

    /**
     * Launch: from -0.08 to -1.73 parent heights in 1083 ms while slowing down, which draws the
     * layout 1730 px above its laid-out spot in a 1000 px parent. No later move is posted, so
     * fillAfter keeps it there.
     */
    Runnable rocketMoveRunnable7 = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, -0.08f,
                    Animation.RELATIVE_TO_PARENT, -1.73f);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(1083);
            animation.setFillAfter(true);
            rocketLayout.startAnimation(animation);
        }
    };

    /**
     * Index of the most recent slide. The shared slide listener reads it later, because it has no
     * other way to know which digit just slid out.
     */
    private int countdownIndex;
    /**
     * Each is loaded on first use and then reused for every digit, so both countdown images share
     * one flash and one slide Animation object.
     */
    Animation countdownFlashAnimation;
    Animation countdownSlideAnimation;


    /**
     * Separate from the inherited handler and fed only by scheduleCountdown; the no-argument
     * Handler constructor binds to the Looper of the thread that constructs this view.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the digit index and arg2 the animation type, as obtainMessage fills
            // them; onCountdownMessage takes the type first.
            int index = msg.arg1;
            int type = msg.arg2;
            onCountdownMessage(type, index);
        }
    };

    /**
     * Every fragment Runnable has this shape: a linear fall from the laid-out position to one
     * parent height lower, held there by fillAfter. Only the target view and the duration differ;
     * for example, fragment1 crosses a 1000 px parent in 500 ms, 2 px per ms.
     */
    Runnable moveFragment1Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(500);
            animation.setFillAfter(true);
            fragment1.startAnimation(animation);
        }
    };

    Runnable moveFragment8Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(667);
            animation.setFillAfter(true);
            fragment8.startAnimation(animation);
        }
    };

    Runnable moveFragment2Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(583);
            animation.setFillAfter(true);
            fragment2.startAnimation(animation);
        }
    };

    Runnable moveFragment3Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(583);
            animation.setFillAfter(true);
            fragment3.startAnimation(animation);
        }
    };

    Runnable moveFragment9Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(667);
            animation.setFillAfter(true);
            fragment9.startAnimation(animation);
        }
    };

    /**
     * Moves fragment7, bound from iv_fragment_7, with a 500 ms fall posted at 8167 ms.
     */
    Runnable moveFragment4Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(500);
            animation.setFillAfter(true);
            fragment7.startAnimation(animation);
        }
    };

    Runnable moveFragment5Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(500);
            animation.setFillAfter(true);
            fragment5.startAnimation(animation);
        }
    };

    Runnable moveFragment10Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(500);
            animation.setFillAfter(true);
            fragment10.startAnimation(animation);
        }
    };

    Runnable moveFragment6Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(2083);
            animation.setFillAfter(true);
            fragment6.startAnimation(animation);
        }
    };

    Runnable moveFragment11Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(2416);
            animation.setFillAfter(true);
            fragment11.startAnimation(animation);
        }
    };

    Runnable moveFragment12Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(2086);
            animation.setFillAfter(true);
            fragment12.startAnimation(animation);
        }
    };

    Runnable moveFragment13Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(2086);
            animation.setFillAfter(true);
            fragment13.startAnimation(animation);
        }
    };

    /**
     * Moves fragment142, bound from iv_fragment_14_2, not fragment14.
     */
    Runnable moveFragment14Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(1833);
            animation.setFillAfter(true);
            fragment142.startAnimation(animation);
        }
    };

    /**
     * Moves fragment14, bound from iv_fragment_14, with a 1750 ms fall.
     */
    Runnable moveFragment7Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(1750);
            animation.setFillAfter(true);
            fragment14.startAnimation(animation);
        }
    };

    Runnable moveFragment15Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(900);
            animation.setFillAfter(true);
            fragment15.startAnimation(animation);
        }
    };

    Runnable moveFragment16Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(1100);
            animation.setFillAfter(true);
            fragment16.startAnimation(animation);
        }
    };

    Runnable moveFragment17Runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f);
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(483);
            animation.setFillAfter(true);
            fragment17.startAnimation(animation);
        }
    };


    /**
     * Posts the seven rocket moves so that each starts as the previous one ends; each delay is
     * 5750 plus the sum of the earlier durations.
     */
    private void scheduleRocketMoveUp() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftRocketView.class.getSimpleName(), "rocketMoveUp()");
        // Trace: the moves start at 5750, 6333, 9416, 13000, 13667, 14416 and 15166 ms. The gaps
        // of 3584, 667 and 749 differ by 1 ms from the durations 3583, 666 and 750, and
        // startAnimation then replaces whatever animation is still running.
        handler.postDelayed(rocketMoveRunnable1, 5750);
        handler.postDelayed(rocketMoveRunnable2, 5750 + 583);
        handler.postDelayed(rocketMoveRunnable3, 5750 + 583 + 3083);
        handler.postDelayed(rocketMoveRunnable4, 5750 + 583 + 3083 + 3584);
        handler.postDelayed(rocketMoveRunnable5, 5750 + 583 + 3083 + 3584 + 667);
        handler.postDelayed(rocketMoveRunnable6, 5750 + 583 + 3083 + 3584 + 667 + 749);
        handler.postDelayed(rocketMoveRunnable7, 5750 + 583 + 3083 + 3584 + 667 + 749 + 750);
    }

    /**
     * Posts the fragment falls between 6087 and 18333 ms, all after the stage starts dropping at
     * 5750 ms.
     */
    private void scheduleFragmentAnimations() {
        handler.postDelayed(moveFragment1Runnable, 6087);
        handler.postDelayed(moveFragment8Runnable, 6174);
        handler.postDelayed(moveFragment2Runnable, 6750);
        handler.postDelayed(moveFragment3Runnable, 7500);
        handler.postDelayed(moveFragment9Runnable, 7667);
        handler.postDelayed(moveFragment4Runnable, 8167);
        handler.postDelayed(moveFragment5Runnable, 9000);
        handler.postDelayed(moveFragment10Runnable, 9250);
        // postDelayed orders by due time, not by call order, so this 9067 ms post runs before
        // moveFragment10Runnable, posted just above for 9250 ms; posts with equal due times run in
        // the order they were made.
        handler.postDelayed(moveFragment6Runnable, 9067);
        handler.postDelayed(moveFragment11Runnable, 9250);
        handler.postDelayed(moveFragment12Runnable, 10000);
        handler.postDelayed(moveFragment13Runnable, 10334);
        handler.postDelayed(moveFragment14Runnable, 11667);
        handler.postDelayed(moveFragment7Runnable, 12333);
        handler.postDelayed(moveFragment15Runnable, 13333);
        handler.postDelayed(moveFragment16Runnable, 15333);
        handler.postDelayed(moveFragment17Runnable, 15667);

        handler.postDelayed(moveFragment12Runnable, 10000);
        handler.postDelayed(moveFragment13Runnable, 10334);
        handler.postDelayed(moveFragment14Runnable, 11667);
        handler.postDelayed(moveFragment7Runnable, 12333);
        handler.postDelayed(moveFragment15Runnable, 13333);
        handler.postDelayed(moveFragment16Runnable, 15333);
        handler.postDelayed(moveFragment17Runnable, 15667);

        // Each run builds a new animation starting from offset 0, so these later posts make
        // fragments 12, 13, 142 and 14 fall again from their laid-out spots.
        handler.postDelayed(moveFragment12Runnable, 16000);
        handler.postDelayed(moveFragment13Runnable, 16334);
        handler.postDelayed(moveFragment14Runnable, 17667);
        handler.postDelayed(moveFragment7Runnable, 18333);
    }

    // arg2 100 slides the countdown digit out, 101 flashes it
    private void scheduleCountdown() {
        // Timeline: digit i slides at (5 - i) seconds and flashes 833 ms later. For example, digit
        // 3 slides at 2000 ms and flashes at 2833 ms, and the first message goes out with no
        // delay.
        countdownHandler.sendMessage(obtainMessage(5, 100));
        countdownHandler.sendMessageDelayed(obtainMessage(5, 101), 833);
        countdownHandler.sendMessageDelayed(obtainMessage(4, 100), 1000);
        countdownHandler.sendMessageDelayed(obtainMessage(4, 101), 1833);
        countdownHandler.sendMessageDelayed(obtainMessage(3, 100), 2000);
        countdownHandler.sendMessageDelayed(obtainMessage(3, 101), 2833);
        countdownHandler.sendMessageDelayed(obtainMessage(2, 100), 3000);
        countdownHandler.sendMessageDelayed(obtainMessage(2, 101), 3833);
        countdownHandler.sendMessageDelayed(obtainMessage(1, 100), 4000);
        countdownHandler.sendMessageDelayed(obtainMessage(1, 101), 4833);
        countdownHandler.sendMessageDelayed(obtainMessage(0, 100), 5000);
        countdownHandler.sendMessageDelayed(obtainMessage(0, 101), 5833);
    }

    @Override
    protected void release() {

    }

    /**
     * Superclass hook; it delegates to the no-argument overload that does the lookups.
     */
    @Override
    protected void bindViews(Context context) {
        bindViews();
    }

    /**
     * Flash for one digit. It picks the image by the same parity rule as the slide and its
     * listener, so the flash lands on whichever image currently holds that digit.
     */
    public void startCountdownFlash(int index) {
        final ImageView targetImage = index % 2 == 0 ? countdownImageB : countdownImageA;
        if (countdownFlashAnimation == null) {
            // Loaded once and reused, so every flash starts the same Animation instance.
            countdownFlashAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_7f01001f);
        }
        targetImage.startAnimation(countdownFlashAnimation);
    }

    /**
     * Schedules the whole show from the moment of the call. Every delay here and in the three
     * schedule methods counts from this same origin, so the times can be read against each other.
     */
    @Override
    protected void playEntrance() {
        handler.post(appearRunnable);
        handler.post(smoke1Runnable);
        handler.post(smoke2Runnable);
        // 5300 and 5700 ms come after the last slide at 5000 ms and close to the launch start at
        // 5750 ms.
        handler.postDelayed(smoke3Runnable, 5300);
        handler.postDelayed(smoke4Runnable, 5700);
        scheduleCountdown();
        handler.postDelayed(smallFlameRunnable, 5300);
        handler.postDelayed(bigFlameRunnable, 15083);
        scheduleRocketMoveUp();
        // 5300 + 7750 = 13050 ms.
        handler.postDelayed(rocketStretchRunnable, 5300 + 7750);
        handler.postDelayed(dokiRunnable, 9853);
        handler.postDelayed(rocketStageDisappearRunnable, 5750);
        handler.postDelayed(velocityLine1Runnable, 6000);
        handler.postDelayed(velocityLine2Runnable, 15167);
        scheduleFragmentAnimations();
        handler.postDelayed(heartRunnable, 15330);
        handler.postDelayed(dokiTextRunnable, 15583);
        // Last in time: 19600 ms, after the final fragment post at 18333 ms.
        handler.postDelayed(disappearRunnable, 19600);
    }


    /**
     * Slides the current digit out and records index for the listener. Odd indices use
     * countdownImageA and even ones countdownImageB, so digit 5 slides on A while its listener
     * fills B with digit 4.
     */
    public void startCountdownSlide(int index) {
        final ImageView targetImage = index % 2 == 0 ? countdownImageB : countdownImageA;
        countdownIndex = index;
        if (countdownSlideAnimation == null) {
            countdownSlideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_7f01001e);
            // The listener is attached only when the animation is first created, so every later
            // slide shares it, and it must read the digit from the field rather than from a
            // captured parameter.
            countdownSlideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Trace: after index 3 slides on A, (3 - 1) % 2 == 0 selects B and writes
                    // digit 2. After index 0, Java's remainder gives (-1) % 2 == -1, not 0, so A
                    // is chosen and setCountdownImage(-1) returns without changing anything.
                    final ImageView targetImage = (countdownIndex - 1) % 2 == 0 ? countdownImageB : countdownImageA;
                    setCountdownImage(countdownIndex - 1, targetImage);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // fillAfter keeps the image in its slid-out end state until its next animation starts,
            // such as the flash 833 ms later.
            countdownSlideAnimation.setFillAfter(true);
        }
        targetImage.startAnimation(countdownSlideAnimation);
    }


    /**
     * Maps digits 0 to 5 onto fixed drawable ids; any other index leaves countdownImageRes at 0.
     */
    private void setCountdownImage(int index, ImageView imageView) {
        int countdownImageRes = 0;
        switch (index) {
            case 0:
                countdownImageRes = 2131231925;
                break;
            case 1:
                countdownImageRes = 2131231926;
                break;
            case 2:
                countdownImageRes = 2131231927;
                break;
            case 3:
                countdownImageRes = 2131231928;
                break;
            case 4:
                countdownImageRes = 2131231929;
                break;
            case 5:
                countdownImageRes = 2131231930;
                break;
        }
        // 0 marks no match here, so out-of-range indices such as -1 leave the image unchanged
        // instead of reaching setImageResource(0).
        if (countdownImageRes == 0) {
            return;
        }
        imageView.setImageResource(countdownImageRes);
    }

    /**
     * Takes a pooled Message and packs the digit into arg1 and the type into arg2, the layout
     * handleMessage unpacks.
     */
    private Message obtainMessage(final int countdownIndex, final int animationType) {
        Message message = Message.obtain();
        message.arg1 = countdownIndex;
        message.arg2 = animationType;
        return message;
    }

    /**
     * Types other than 100 and 101 fall through to default and flash, so only 100 triggers a
     * slide.
     */
    private void onCountdownMessage(int animationType, int index) {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftRocketView.class.getSimpleName(), "startCountdownAnimation");
        switch (animationType) {
            case 100:
                startCountdownSlide(index);
                break;
            case 101:
            default:
                startCountdownFlash(index);
                break;
        }
    }


    /**
     * Fixed string resource id handed to the superclass hook.
     */
    @Override
    protected int getDescriptionResId() {
        return 2131821194;
    }

    /**
     * Fixed layout id; bindViews expects every id it looks up to exist in this layout.
     */
    @Override
    protected int getLayoutResId() {
        return 2131493363;
    }
}
