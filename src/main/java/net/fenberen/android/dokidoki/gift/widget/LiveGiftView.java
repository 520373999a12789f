/*
 * Base for full-screen gift animations. The constructor stores the gift and listener, reads the
 * screen size, inflates the subclass layout and calls bindViews. It then posts a task that runs
 * playEntrance and attaches the sender's name and gift sentence. Subclasses end through finish2,
 * which notifies the listener, and tear down in release, which runs on detach after the shared
 * handler is purged.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.gift.callback.GiftListener;
import net.fenberen.android.dokidoki.gift.anim2.AnimatorFactory;
import net.fenberen.android.dokidoki.widget.GiftUserInfoView;

/**
 * 直播送礼view基类
 */
public abstract class LiveGiftView extends RelativeLayout {
    protected GiftListener giftListener;
    protected GiftWrapper giftWrapper;
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Created on the constructing thread's looper; used only for finish2's delayed notice and
     * cleared on detach.
     */
    protected Handler handler = new Handler();
    LinearInterpolator interpolator;

    protected abstract int getLayoutResId();

    protected abstract int getDescriptionResId();

    protected abstract void bindViews(Context context);

    protected abstract void playEntrance();

    protected abstract void release();

    /**
     * Zero by default, which skips the user-info fade; a subclass returns a positive duration in
     * milliseconds to fade it in.
     */
    public int getUserInfoFadeInAnimTime() {
        return 0;
    }

    public LiveGiftView(Context context, GiftWrapper giftWrapper, GiftListener giftListener) {
        super(context);

        this.giftWrapper = giftWrapper;
        this.giftListener = giftListener;

        init2(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Pending finish2 notices are dropped before the subclass releases its own resources.
        handler.removeCallbacksAndMessages(null);
        release();
    }

    protected final void init2(Context context) {
        // isValid guards the reads of gift and giftIndex; an invalid wrapper is only logged and
        // setup continues.
        if (GiftWrapper.isValid(giftWrapper)) {
            EventTracker2 tracker = EventTracker2.getInstance();
            tracker.putParam("giftWrapper", giftWrapper);
            tracker.putParam("giftId", giftWrapper.gift.id);
            tracker.putParam("giftIndex", giftWrapper.giftIndex);
            tracker.reportEvent("event_big_gift", getClass().getSimpleName(), "init()");
        } else {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "finish(), mGiftWrapper is not valid");
        }
        interpolator = new LinearInterpolator();

        setClickable(false);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // A layout id of 0 inflates nothing, leaving bindViews with no children to find.
        if (getLayoutResId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        }
        bindViews(context);

        // Posting defers the entrance until this constructor and the subclass's field initializers
        // have finished, so subclass state such as its handler exists when playEntrance runs.
        post(new Runnable() {
            @Override
            public void run() {
                if (GiftWrapper.isValid(giftWrapper)) {
                    EventTracker2 tracker = EventTracker2.getInstance();
                    tracker.putParam("giftWrapper", giftWrapper);
                    tracker.putParam("giftId", giftWrapper.gift.id);
                    tracker.putParam("giftIndex", giftWrapper.giftIndex);
                    tracker.reportEvent("event_big_gift", getClass().getSimpleName(), "call onCreate()");
                } else {
                    EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "call onCreate(), mGiftWrapper is not valid");
                }
                playEntrance();

                // Falls back to empty text when the wrapper or gift is missing; getUserScreenName
                // does the same for the name.
                String content = (giftWrapper != null && giftWrapper.gift != null) ? (giftWrapper.gift.displaySentence + "") : "";
                String screenName = getUserScreenName(giftWrapper);

                FrameLayout userInfoView = GiftUserInfoView.attach(LiveGiftView.this, screenName, content);

                // When attach returns null, no click handling or fade is set up, but playEntrance
                // has already started.
                if (userInfoView == null) {
                    return;
                }

                userInfoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When loginIfNeeded returns true the tap goes no further; otherwise the
                        // listener gets onGiftEnd for this gift.
                        if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
                            return;
                        }

                        if (giftListener != null) {
                            giftListener.onGiftEnd(giftWrapper);
                        }

                    }
                });
                // 如果大于0，才做动画
                if (getUserInfoFadeInAnimTime() > 0) {
                    AnimatorFactory.createAlphaAnimator(userInfoView, getUserInfoFadeInAnimTime(), 0, 0, 1).start();
                }

            }
        });

    }

    protected void finish2(int delayTime) {
        if (GiftWrapper.isValid(giftWrapper)) {
            EventTracker2 tracker = EventTracker2.getInstance();
            tracker.putParam("giftWrapper", giftWrapper);
            tracker.putParam("giftId", giftWrapper.gift.id);
            tracker.putParam("giftIndex", giftWrapper.giftIndex);
            tracker.reportEvent("event_big_gift", getClass().getSimpleName(), "finish");
        } else {
            EventTracker2.getInstance().reportEvent("event_big_gift", getClass().getSimpleName(), "finish(), mGiftWrapper is not valid");
        }
        // A positive delay routes onGiftStart through handler, so detaching before it fires
        // cancels it; zero or a negative value calls it at once.
        if (delayTime > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (giftListener != null) {
                        giftListener.onGiftStart(giftWrapper);
                    }
                }
            }, delayTime);
        } else {
            if (giftListener != null) {
                giftListener.onGiftStart(giftWrapper);
            }
        }
    }

    public static String getUserScreenName(GiftWrapper giftWrapper) {
        if (GiftWrapper.isValid(giftWrapper)) {
            return giftWrapper.user.getScreenName();
        }
        return "";
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 让GiftView的事件分发下去
        return false;
    }
}
