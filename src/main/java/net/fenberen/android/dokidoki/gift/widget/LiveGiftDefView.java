/*
 * Shows a default big-gift presentation. On attach an entrance image fades in; then an arrow frame
 * effect plays on the gift image, a user info strip slides up half a second later, and after 2 s
 * the gift image is swapped for a tap hint with a finger effect. The whole view fades out after a
 * 7.5 s delay and then calls the listener's onGiftStart, which tapping the close button or the
 * action text also does. Tapping the user info box calls onGiftEnd unless a login is needed first.
 * Stages are handed over through a main-thread handler, which onDetachedFromWindow clears and
 * nulls together with the frame players and the fade.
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
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.gift.anim2.AnimatorFactory;
import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;
import net.fenberen.android.dokidoki.gift.callback.GiftListener;
import net.fenberen.android.dokidoki.widget.GiftUserInfoView;

/**
 * 大礼物默认 View
 */
public class LiveGiftDefView extends RelativeLayout implements View.OnClickListener {

    private GiftWrapper giftWrapper;
    private GiftListener listener;

    private ImageView closeButton, entranceImage, giftImage, tipImage;
    private TextView actionText;
    private LinearLayout infoLayout;
    /**
     * Kept so that a detach can cancel the fade together with its end action.
     */
    ViewPropertyAnimator fadeAnimator;

    /**
     * giftEffect plays the finger frames on the tip image; sustainEffect plays the arrow frames on
     * the gift image.
     */
    FrameAnimator giftEffect;
    FrameAnimator sustainEffect;


    /**
     * Message 6, sent when the entrance fade ends, shows the gift at once and the info strip 500
     * ms later. This postDelayed is the handler's own, so clearing the handler also drops the
     * pending showInfo.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 6) {
                showGift();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInfo();
                    }
                }, 500);
            }
        }
    };

    /**
     * 隐藏图片并显示点按图标
     */
    private Runnable hideRunnable = new Runnable() {
        // Posted on handler by showGift, so it runs 2 s after the gift appears unless a detach
        // clears the handler first.
        @Override
        public void run() {
            giftImage.setVisibility(INVISIBLE);
            tipImage.setVisibility(VISIBLE);
            showTipEffect();
        }
    };


    public LiveGiftDefView(Context context) {
        this(context, null);
    }

    public LiveGiftDefView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LiveGiftDefView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null, null);
    }

    /**
     * Every shorter constructor ends up here with a null wrapper and listener. Layout and views
     * are ready after this call, but animation starts only on attach.
     */
    public LiveGiftDefView(Context context, AttributeSet attrs, int defStyleAttr, GiftWrapper wrapper, GiftListener listener) {
        super(context, attrs, defStyleAttr);
        this.listener = listener;
        this.giftWrapper = wrapper;
        setClickable(false);
        initView2(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching to a window is what starts the show.
        playEntranceAnimation();
    }

    @Override
    public void onClick(View v) {
        // Both the close button and the action text end the presentation the same way the fade-out
        // does, by calling onGiftStart.
        switch (v.getId()) {
            case R.id.live_gift_def_close:
            case R.id.live_gift_def_action_text:
                if (listener != null) {
                    listener.onGiftStart(giftWrapper);
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The tracker gets the wrapper, gift id and index only when the wrapper passes isValid;
        // otherwise a plain event is logged.
        if (GiftWrapper.isValid(giftWrapper)) {
            EventTracker2 tracker = EventTracker2.getInstance();
            tracker.putParam("giftWrapper", giftWrapper);
            tracker.putParam("giftId", giftWrapper.gift.id);
            tracker.putParam("giftIndex", giftWrapper.giftIndex);
            tracker.reportEvent("event_big_gift", LiveGiftDefView.class.getSimpleName(), "onDetachedFromWindow()");
        } else {
            EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftDefView.class.getSimpleName(), "onDetachedFromWindow(), mGiftWrapper is not valid");
        }
        if (giftEffect != null) {
            giftEffect.stop();
            giftEffect = null;
        }
        if (sustainEffect != null) {
            sustainEffect.stop();
            sustainEffect = null;
        }
        if (handler != null) {
            handler.removeMessages(7);
            handler.removeMessages(6);
            // This call drops everything still queued, including hideRunnable and the delayed
            // showInfo. Nulling the field afterwards makes the entrance listener skip sending
            // message 6.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (fadeAnimator != null) {
            // Cancelling a ViewPropertyAnimator skips its withEndAction, so onGiftStart is not
            // called from the fade after detach.
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        clearAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    protected void initView2(Context context) {
        if (GiftWrapper.isValid(giftWrapper)) {
            EventTracker2 tracker = EventTracker2.getInstance();
            tracker.putParam("giftWrapper", giftWrapper);
            tracker.putParam("giftId", giftWrapper.gift.id);
            tracker.putParam("giftIndex", giftWrapper.giftIndex);
            tracker.reportEvent("event_big_gift", LiveGiftDefView.class.getSimpleName(), "initView()");
        } else {
            EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftDefView.class.getSimpleName(), "initView(), mGiftWrapper is not valid");
        }
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_gift_big_def, this, true);
        entranceImage = findViewById(R.id.live_gift_def_entrance);
        giftImage = findViewById(R.id.live_gift_def_big_pic);
        tipImage = findViewById(R.id.live_gift_def_tip);
        infoLayout = findViewById(R.id.live_gift_def_info_layout);
        actionText = findViewById(R.id.live_gift_def_action_text);
        closeButton = findViewById(R.id.live_gift_def_close);
        closeButton.setOnClickListener(this);
        actionText.setOnClickListener(this);

        // Posted so that the info box is attached after this view's inflation and construction
        // finish; if attachTo returns null, no click handler is set.
        post(new Runnable() {
            @Override
            public void run() {
                // A missing wrapper or gift gives an empty description.
                String description = (giftWrapper != null && giftWrapper.gift != null) ? giftWrapper.gift.displaySentence : "";
                String name = LiveGiftView.getUserScreenName(giftWrapper);
                FrameLayout v = GiftUserInfoView.attachTo(LiveGiftDefView.this, name, description);
                if (v == null) {
                    return;
                }
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When loginIfNeeded returns true the tap stops there; onGiftEnd fires
                        // only when no login was required.
                        if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
                            return;
                        }
                        if (listener != null) {
                            listener.onGiftEnd(giftWrapper);
                        }
                    }
                });
            }
        });
    }

    private void playEntranceAnimation() {
        // Fades the entrance image in over 800 ms. Message 6 is sent only while the handler still
        // exists, that is, before a detach.
        ObjectAnimator alphaAnimator = (ObjectAnimator) AnimatorFactory.createAlphaAnimator(entranceImage, 800, 0, 0, 1);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (handler != null) {
                    handler.sendEmptyMessage(6);
                }
            }
        });
        alphaAnimator.start();
    }

    /**
     * 显示礼物
     */
    private void showGift() {
        if (sustainEffect == null) {
            sustainEffect = new FrameAnimator();
        }
        sustainEffect.startFrames(R.drawable.gift_big_arrow, giftImage, null, null, true);
        // handler is non-null here because showGift runs from its own handleMessage.
        handler.postDelayed(hideRunnable, 2000);
        // The fade-out is scheduled at the same moment, so the view is fully transparent 8.5 s
        // after the gift appears (7500 ms delay plus 1000 ms fade).
        startFadeOut();
    }

    private void startFadeOut() {
        fadeAnimator = animate();
        fadeAnimator.alpha(0).setDuration(1000).setStartDelay(7500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGiftStart(giftWrapper);
                        }
                    }
                }).start();
    }

    private void showInfo() {
        infoLayout.setVisibility(VISIBLE);
        // Slides the info strip up 40 px to its current offset while fading it in over 500 ms.
        final ObjectAnimator translation = AnimatorFactory.createPropertyAnimator(infoLayout, "TranslationY", 500, 0, infoLayout.getTranslationY() + 40, infoLayout.getTranslationY());
        final ObjectAnimator alpha = (ObjectAnimator) AnimatorFactory.createAlphaAnimator(infoLayout, 500, 0, 0, 1);
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(translation, alpha);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    private void showTipEffect() {
        // A new player is created on each call and replaces the earlier reference.
        giftEffect = new FrameAnimator();
        giftEffect.startFrames(R.drawable.gift_big_finger, tipImage, null, null, false);
    }
}
