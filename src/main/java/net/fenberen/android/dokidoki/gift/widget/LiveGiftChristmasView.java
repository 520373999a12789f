/*
 * Plays a Christmas-themed big-gift animation as a chain of stages. The entrance fades in the
 * background, raises three cloud images and flies the moon in on a curve. The moon's arrival
 * starts Santa's entrance. Santa's arrival starts a jump off the right edge, and the end of the
 * jump brings Santa back enlarged at the centre. After another 2.7 s Santa leaves, the moon drops,
 * and the clouds and background fade out; the end of the background fade calls finish2. Each stage
 * hands over to the next by sending a numbered message to handler2 on the main thread, and release
 * stops both frame players and drops handler2 so that late callbacks reach nothing.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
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
import net.fenberen.android.dokidoki.gift.callback.view.ViewListener;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * 直播间大礼物
 * <p/>
 * "圣诞快乐"
 */
public class LiveGiftChristmasView extends LiveGiftView {

    /**
     * Santa and whatever the layout holds are moved and scaled as one unit by every Santa stage.
     */
    private RelativeLayout santaLayout;
    private ImageView leftImage, rightImage, moonImage, topImage, effectImage, backgroundImage;
    /**
     * effectPlayer runs the frame effect during the jump and alwaysEffectPlayer during the centred
     * reappearance; both are created lazily and stopped in release.
     */
    FrameAnimator effectPlayer;
    FrameAnimator alwaysEffectPlayer;
    /**
     * Dispatches stage messages on the main looper. Every sender checks this field for null first,
     * because release sets it to null and any later callback must then do nothing.
     */
    private Handler handler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "handleMessage(),  msg.what = " + msg.what);
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    santaClausEnter();
                    break;
                case 2:
                    moonMove2();
                    break;
                case 3:
                    // Message 3 runs the whole fade-out at once: the three clouds and the
                    // background all take 1000 ms, but only the background animation finishes the
                    // view.
                    dropBottomElement(topImage, 1000, 0);
                    dropBottomElement(rightImage, 1000, 0);
                    dropBottomElement(leftImage, 1000, 0);
                    backgroundDrop2();
                    break;
                case 4:
                    moonDrop2();
                    break;
                case 5:
                    santaClausJump2();
                    break;
                case 6:
                    santaClausReappear2();
                    break;
                case 8:
                    santaClausLeave2();
                    break;
                case 9:
                    performSantaAlways();
                    break;
            }

        }
    };
    private Context context;

    /**
     * The context is kept for the DensityUtils screen-size lookups that several stages make when
     * they run.
     */
    public LiveGiftChristmasView(Context context, GiftWrapper wrapper, GiftListener listener) {
        super(context, wrapper, listener);
        this.context = context;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_live_gift_big_christmas;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.christmas_description;
    }

    @Override
    protected void bindViews(Context context) {
        topImage = findViewById(R.id.christmas_cloud_top);
        moonImage = findViewById(R.id.christmas_moon);
        leftImage = findViewById(R.id.christmas_cloud_left);
        rightImage = findViewById(R.id.christmas_cloud_right);
        santaLayout = findViewById(R.id.christmas_santa_layout);
        effectImage = findViewById(R.id.christmas_effect);
        backgroundImage = findViewById(R.id.christmas_background);
    }

    /**
     * All five entrance animations start together. The cloud numbers are durations, not delays, so
     * the left, right and top clouds settle after 300, 500 and 800 ms, and the rest of the show is
     * driven from the moon's arrival.
     */
    @Override
    protected void playEntrance() {
        backgroundEnter2();
        enterBottomElement(leftImage, 300, 0);
        enterBottomElement(rightImage, 500, 0);
        enterBottomElement(topImage, 800, 0);
        moonEnter2();
    }

    @Override
    protected void release() {
        if (effectPlayer != null) {
            effectPlayer.stop();
            effectPlayer = null;
        }
        if (alwaysEffectPlayer != null) {
            alwaysEffectPlayer.stop();
            alwaysEffectPlayer = null;
        }
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
            handler2 = null;
        }
    }

    private void santaClausLeave2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftChristmasView.class.getSimpleName(), "santaClausLeave()");

        Point from = new Point((int) santaLayout.getX(), (int) santaLayout.getY());
        // screenHeight here is not a local but a field reached through the superclass. The target
        // lies 1.7 layout widths left of the origin and below centre. For example, width 300 gives
        // x = -510, and screen height 1920 with layout height 400 gives y = 960 + 200 + 200 =
        // 1360.
        final Point to = new Point((int) (santaLayout.getWidth() * (-1.7)), screenHeight / 2 + santaLayout.getHeight() / 2 + 200);
        ViewAnimUtils.animateCurve(santaLayout, from, to, 1000, -60, new LinearInterpolator(), null);
        ViewAnimUtils.startDrawableAnimation(effectImage);
    }

    private void santaClausReappear2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftChristmasView.class.getSimpleName(), "santaClausReappear()");

        // Scale is reset from the mirrored jump scale (-1.2, 1.2) so Santa faces forward again
        // before growing from 0.9 to 1.6.
        santaLayout.setScaleX(1);
        santaLayout.setScaleY(1);
        int screenHeight = DensityUtils.getScreenHeight(context);
        int screenWidth = DensityUtils.getScreenWidth(context);
        // Santa restarts 100 px right of where the jump left him and curves to a point centred
        // horizontally and 70 px above mid-height. With screen width 1080 and layout width 300, x
        // = 540 - 150 = 390.
        Point from = new Point((int) santaLayout.getX() + 100, (int) santaLayout.getY());
        Point to = new Point(screenWidth / 2 - santaLayout.getWidth() / 2, screenHeight / 2 - 70);
        ValueAnimator animator = AnimatorFactory.createCurveAnimator(santaLayout, from, to, 1500, -20, new AccelerateDecelerateInterpolator());
        Animator scalex = AnimatorFactory.createFloatAnimator(santaLayout, "scaleX", 1500, 0, 0.9f, 1.6f);
        scalex.setInterpolator(new AccelerateDecelerateInterpolator());
        Animator scaley = AnimatorFactory.createFloatAnimator(santaLayout, "scaleY", 1500, 0, 0.9f, 1.6f);
        scaley.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator, scalex, scaley);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // postDelayed here is the view's own, not handler2's, so release cannot cancel it;
                // the null check inside is what stops it afterwards. The messages are queued as 8,
                // 4, 3, so the leave starts first, then the moon drop, then the cloud and
                // background fade.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (handler2 != null) {
                            handler2.sendEmptyMessage(8);
                            handler2.sendEmptyMessage(4);
                            handler2.sendEmptyMessage(3);
                        }
                    }
                }, 2700);
            }
        });
        // The centred-Santa frame effect starts with the movement rather than after it.
        performSantaAlways();
        set.start();
    }

    private void performSantaAlways() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftChristmasView.class.getSimpleName(), "santaSlausPerformAlways()");

        // Created once and reused if this stage runs again.
        if (alwaysEffectPlayer == null) {
            alwaysEffectPlayer = new FrameAnimator();
        }
        alwaysEffectPlayer.startFrames(R.drawable.christmas_show_2, effectImage, null, null, false);
    }

    private void backgroundDrop2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftChristmasView.class.getSimpleName(), "backgroundDrop()");

        // Fades the background out over 1000 ms. Its end is the only place in this class that
        // calls finish2, so the show ends when this fade ends.
        final ObjectAnimator animator = (ObjectAnimator) AnimatorFactory.createAlphaAnimator(backgroundImage, 1000, 0, 1, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish2(0);
            }
        });
        animator.start();
    }

    private void backgroundEnter2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftChristmasView.class.getSimpleName(), "backgroundEnter()");

        // The background is made visible before its alpha is animated up to 1 over 500 ms.
        backgroundImage.setVisibility(VISIBLE);
        ObjectAnimator in = (ObjectAnimator) AnimatorFactory.createAlphaAnimator(backgroundImage, 500, 0, 0.4f, 1);
        in.start();
    }

    private void moonDrop2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftChristmasView.class.getSimpleName(), "moonDrop()");

        int screenWidth = DensityUtils.getScreenWidth(context);
        int screenHeight = DensityUtils.getScreenHeight(context);
        Point from = new Point((int) moonImage.getX(), (int) moonImage.getY());
        // The moon drops to the right edge at three quarters of the screen height, decelerating. A
        // 1080 x 1920 screen gives (1080, 1440).
        Point to = new Point(screenWidth, screenHeight * 3 / 4);
        ViewAnimUtils.animateCurve(moonImage, from, to, 1000, 0, new DecelerateInterpolator(2), null);
    }

    private void moonEnter2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftChristmasView.class.getSimpleName(), "moonEnter()");
        moonImage.setVisibility(VISIBLE);
        int screenHeight = DensityUtils.getScreenHeight(context);
        // The moon starts one width off the left edge at mid-height and ends a quarter of its
        // width left of its layout position. getX and getWidth only give real values once the view
        // has been laid out.
        Point from = new Point(-moonImage.getWidth(), screenHeight / 2);
        Point to = new Point((int) moonImage.getX() - moonImage.getWidth() / 4, (int) moonImage.getY());
        ViewAnimUtils.animateCurve(moonImage, from, to, 800, -60, new AccelerateInterpolator(), new ViewListener() {
            @Override
            public void onViewReady(View v) {
                // On arrival, Santa's entrance and the slow moon drift start together.
                if (handler2 != null) {
                    handler2.sendEmptyMessage(1);
                    handler2.sendEmptyMessage(2);
                }
            }
        });
    }

    private void moonMove2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftChristmasView.class.getSimpleName(), "moonMove()");

        // Drifts the moon 300 px right over 7 s, starting from its current translation; the drift
        // runs alongside Santa's entrance and jump.
        final ObjectAnimator animator = AnimatorFactory.createPropertyAnimator(moonImage, "TranslationX", 7 * 1000, 0, moonImage.getTranslationX(), moonImage.getTranslationX() + 300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        animator.start();
    }

    private void santaClausEnter() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftChristmasView.class.getSimpleName(), "santClausEnter()");

        santaLayout.setVisibility(VISIBLE);
        effectImage.setVisibility(VISIBLE);
        int ground = DisplayUtils.getScreenHeight();
        // peek is 40 dp in pixels, for example 120 px at density 3. The control point sits that
        // far above the start height, which bows the path upward.
        int peek = DensityUtils.dp2px(context, 40);
        Point from = new Point(-santaLayout.getWidth(), ground / 4);
        Point to = new Point((int) moonImage.getX() - moonImage.getWidth() / 4 + 100, (int) moonImage.getY() + 60);
        // With screen height 1920, Santa width 200 and a target x of 600, from is (-200, 480), and
        // the control point is ((-200 + 600) / 4, 480 - 120) = (100, 360).
        Point cont = new Point((from.x + to.x) / 4, from.y - peek);
        ViewAnimUtils.animateCurveWithControl(santaLayout, from, to, 1000, cont, new AccelerateDecelerateInterpolator(), new ViewListener() {
            @Override
            public void onViewReady(View v) {
                if (handler2 != null) {
                    // Santa's arrival beside the moon starts the jump.
                    handler2.sendEmptyMessage(5);
                }
            }
        });
        // A negative scaleX mirrors Santa horizontally while both axes grow from 0.3 to 0.7 during
        // the 1000 ms flight.
        final ObjectAnimator animatorx = (ObjectAnimator) AnimatorFactory.createFloatAnimator(santaLayout, "scaleX", 1000, 0, -0.3F, -0.7f);
        final ObjectAnimator animatory = (ObjectAnimator) AnimatorFactory.createFloatAnimator(santaLayout, "scaleY", 1000, 0, 0.3f, 0.7f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorx, animatory);
        set.start();
    }

    private void santaClausJump2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftChristmasView.class.getSimpleName(), "santaClausJump()");

        int screenHeight = DensityUtils.getScreenHeight(context);
        int screenWidth = DensityUtils.getScreenWidth(context);
        Point from = new Point((int) santaLayout.getX(), (int) santaLayout.getY());
        // Santa jumps to the right screen edge, 300 px above mid-height, while staying mirrored
        // and growing to 1.2.
        Point to = new Point(screenWidth, screenHeight / 2 - 300);
        ValueAnimator animator = AnimatorFactory.createCurveAnimator(santaLayout, from, to, 1500, -60, new AccelerateDecelerateInterpolator());
        Animator scalex = AnimatorFactory.createFloatAnimator(santaLayout, "scaleX", 1500, 0, -1.2F);
        scalex.setInterpolator(new AccelerateDecelerateInterpolator());
        Animator scaley = AnimatorFactory.createFloatAnimator(santaLayout, "scaleY", 1500, 0, 1.2f);
        scalex.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator, scalex, scaley);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The end of the jump triggers the reappearance at the centre.
                if (handler2 != null) {
                    handler2.sendEmptyMessage(6);
                }
            }
        });

        if (effectPlayer == null) {
            effectPlayer = new FrameAnimator();
        }
        effectPlayer.startFrames(R.drawable.christmas_show_2, effectImage, null, null, true);
        set.start();
    }

    private void dropBottomElement(View view, long duration, long delay) {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftChristmasView.class.getSimpleName(), "bottomElementDrop()");

        // Moves the view 100 px down from its current offset while fading it from 1 to 0, the
        // reverse of enterBottomElement.
        final ObjectAnimator translation = AnimatorFactory.createPropertyAnimator(view, "TranslationY", duration, 0, view.getTranslationY(), view.getTranslationY() + 100);
        final ObjectAnimator anim = (ObjectAnimator) AnimatorFactory.createAlphaAnimator(view, duration, 0, 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(translation, anim);
        set.start();
    }

    private void enterBottomElement(final View view, long duration, long delay) {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftChristmasView.class.getSimpleName(), "bottomElementEnter()");

        // The view starts 100 px below its current offset and rises back to it while fading from 0
        // to 1.
        final ObjectAnimator translation = AnimatorFactory.createPropertyAnimator(view, "TranslationY", duration, 0, view.getTranslationY() + 100, view.getTranslationY());
        final ObjectAnimator anim = (ObjectAnimator) AnimatorFactory.createAlphaAnimator(view, duration, 0, 0, 1);
        final AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(translation, anim);
        // The view becomes visible only inside the posted runnable, just as its animation starts;
        // even with delay 0 this waits for a later pass of the view's message queue.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(VISIBLE);
                set.start();
            }
        }, delay);
    }

}
