/*
 * Hosts a full-size DokiAnimationSurfaceView and drives one big gift animation at a time on it.
 * startGiftAnimation checks the wrapper, returns early when danmaku is on, finds the gift's
 * resource through BigGiftManager and reads the BigAnimConfig from the surface view. If the
 * resource info or the config is missing, it posts a GiftWrapperEvent instead. A successful start
 * marks BigGiftAnimationState as playing, shows a user info view and schedules a 60-second
 * fallback. fadeOut ends with finishAnimation and onBigGiftClosed, which clear the playing state
 * and notify bigGiftListener.
 */
package net.fenberen.android.dokidoki.gift.anim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.gift.anim2.AnimatorFactory;
import net.fenberen.android.dokidoki.gift.callback.GiftListener;
import net.fenberen.android.dokidoki.gift.event.GiftWrapperEvent;
import net.fenberen.android.dokidoki.gift.model.GiftResourceInfo;
import net.fenberen.android.dokidoki.gift.store.BigGiftAnimationState;
import net.fenberen.android.dokidoki.gift.store.BigGiftManager;
import net.fenberen.android.dokidoki.gift.widget.SkyWhellHeartView;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.widget.GiftUserInfoView;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.event.EventManager;

/**
 * use surface to animate.
 */
@SuppressLint("ViewConstructor")
public class DokiAnimationSurfaceLayout extends FrameLayout {
    DokiAnimationSurfaceView surfaceView;

    /**
     * True from a successful startGiftAnimation until finishAnimation; it gates touch consumption
     * and the fallback timeout.
     */
    private boolean animating;
    GiftResourceInfo resourceInfo;
    BigAnimConfig animConfig;
    GiftWrapper giftWrapper;
    protected GiftListener bigGiftListener;
    private Context context;
    private SkyWhellHeartView heartView;

    private GiftUserInfoView userInfoView;

    {
        animating = false;
    }

    public void setBigGiftListener(GiftListener listener) {
        this.bigGiftListener = listener;
    }

    public DokiAnimationSurfaceLayout(Context context) {
        super(context);
        this.context = context;
        initSurface();
    }

    public DokiAnimationSurfaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSurface();
    }

    /**
     * Added through the three-argument addView, which the single-argument override below does not
     * filter; the surface view also gets a reference back to this layout.
     */
    private void initSurface() {
        surfaceView = new DokiAnimationSurfaceView(context);
        surfaceView.setOpaque(false);
        addView(surfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceView.setGiftLayout(this);
    }

    private void showUserInfo() {
        AppLog.onEvent("show_gift", "big_gift", "show user info");
        // Runs later on the UI thread, so giftWrapper is read when the task runs, not when it is
        // posted.
        post(() -> {
            String displaySentence = "";
            if (giftWrapper != null && giftWrapper.gift != null) {
                displaySentence = giftWrapper.gift.displaySentence;
            }

            userInfoView = GiftUserInfoView.show(this, giftWrapper.getUserName(), displaySentence);

            // show can return null, and then no click handling is attached.
            if (userInfoView == null) {
                return;
            }

            userInfoView.setOnClickListener(v -> {
                // When loginIfNeeded returns true the click ends here; otherwise the listener gets
                // the wrapper current at click time.
                if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
                    return;
                }
                if (bigGiftListener != null) {
                    bigGiftListener.onGiftEnd(giftWrapper);
                }
            });
        });

    }

    private void removeUserInfo() {
        AppLog.onEvent("show_gift", "big_gift", "remove user info");

        // Clearing the reference makes repeated calls do nothing beyond logging.
        if (userInfoView == null) {
            return;
        }

        removeView(userInfoView);

        userInfoView = null;
    }

    /**
     * This overload accepts only GiftUserInfoView children; any other view passed here is dropped
     * without error.
     */
    @Override
    public void addView(View child) {
        if (!(child instanceof GiftUserInfoView)) {
            return;
        }

        GiftUserInfoView userInfoView = (GiftUserInfoView) child;
        super.addView(child);
    }

    private void startAnimation() {
        AppLog.onEvent("show_gift", "big_gift", "start anim gift id:" + (giftWrapper != null && giftWrapper.gift != null ? giftWrapper.gift.id : ""));

        if (surfaceView == null) {
            AppLog.onEvent("show_gift", "big_gift", "surfaceview is null");
            return;
        }

        BigGiftAnimationState.getInstance().setPlaying(true);

        showUserInfo();

        AnimatorFactory.createAlphaAnimator(DokiAnimationSurfaceLayout.this, 400, 0, 0f, 1.0f).start();

        surfaceView.startGiftAnimation();

        // Removing first keeps at most one timeout pending, so a restart within the 60 000 ms
        // window pushes the deadline back.
        Framework.getMainHandler().removeCallbacks(finishRunnable);

        Framework.getMainHandler().postDelayed(finishRunnable, 60 * 1000);
    }

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing if finishAnimation already cleared the flag, so an animation that ended
            // early is not faded again.
            if (animating) {
                AppLog.onEvent("show_gift", "big_gift", "finish anim in finish runnable");
                fadeOut();
            }
        }
    };

    /**
     * Clears the playing state set in startAnimation and notifies bigGiftListener, if set, with
     * the current wrapper.
     */
    protected void onBigGiftClosed() {
        AppLog.onEvent("show_gift", "big_gift", "on big gift closed");

        BigGiftAnimationState.getInstance().setPlaying(false);

        if (bigGiftListener != null) {
            bigGiftListener.onGiftStart(giftWrapper);
        }
    }


    // falls back to the default gift display
    private void sendShowDefGiftEvent() {
        AppLog.onEvent("show_gift", "big_gift", "send show def gift event");

        BigGiftAnimationState.getInstance().setPlaying(false);

        EventManager.postDefaultEvent(new GiftWrapperEvent(giftWrapper));
    }

    /**
     * Also drops a pending timeout, so it cannot fade the layout out after the surface is
     * released.
     */
    public void releaseSurface() {
        if (surfaceView != null) {
            surfaceView.release();
        }

        Framework.getMainHandler().removeCallbacks(finishRunnable);
    }

    /**
     * Ends at once, with no fade and no onBigGiftClosed, so the listener is not notified.
     */
    public void resetLayout() {
        AppLog.onEvent("show_gift", "big_gift", "reset");
        if (heartView != null) {
            removeView(heartView);
        }
        finishAnimation();
    }

    public void startGiftAnimation(GiftWrapper wrapper) {
        AppLog.onEvent("show_gift", "big_gift", "try start anim");

        if (!GiftWrapper.isValid(wrapper)) {
            AppLog.onEvent("show_gift", "big_gift", "gift wrapper is not valid");
            return;
        }

        if (LiveManager.getInstance().isDanmakuOn()) {
            AppLog.onEvent("show_gift", "big_gift", "is landscape");
            return;
        }

        // Stored before the resource checks, so the fallback event carries the gift that failed to
        // load.
        giftWrapper = wrapper;
        resourceInfo = BigGiftManager.getInstance().findResourceInfo(giftWrapper.gift.id);
        if (!GiftResourceInfo.isValid(resourceInfo)) {
            AppLog.onEvent("show_gift", "big_gift", "gift resource info is not valid");

            sendShowDefGiftEvent();
            return;
        }

        // Unlike the two lookups around it, a missing surface view returns without posting the
        // fallback event.
        if (surfaceView == null) {
            AppLog.onEvent("show_gift", "big_gift", "surfaceview is null");
            return;
        }
        surfaceView.setResource(resourceInfo.getFullUnzipFolderName());
        animConfig = surfaceView.getBigAnimConfig();
        if (animConfig == null) {
            AppLog.onEvent("show_gift", "big_gift", "big anim config is null");
            sendShowDefGiftEvent();
            return;
        }

        // Set before startAnimation, so the timeout and onTouchEvent see the animation as running.
        animating = true;

        // this gift also shows the heart overlay
        if(giftWrapper.gift.id.equals("30060")){
            heartView = new SkyWhellHeartView(getContext());
            addView(heartView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            heartView.bindData(wrapper);
        }

        startAnimation();
    }

    public void fadeOut() {
        AppLog.onEvent("show_gift", "big_gift", "start fade out");

        // The heart overlay fades over 200 ms and is then removed; the layout itself fades over
        // 1000 ms before the animation is finished and closed.
        if(heartView != null){
            heartView.animate().alpha(0).setDuration(200)
                    .withEndAction(()->{
                        removeView(heartView);
                    }).start();
        }

        this.animate().alpha(0f)
                .setDuration(1000)
                .withEndAction(()->{
                    finishAnimation();
                    onBigGiftClosed();
                }).start();
    }

    /**
     * Leaves BigGiftAnimationState untouched; in this class only onBigGiftClosed and
     * sendShowDefGiftEvent reset it.
     */
    public void finishAnimation() {
        AppLog.onEvent("show_gift", "big_gift", "finish animation");

        animating = false;

        if (surfaceView != null) {
            surfaceView.finishAnimation();
        }

        removeUserInfo();
    }

    /**
     * Touches that reach this layout are consumed while animating and left unhandled otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating) {
            return true;
        } else
            return false;
    }
}
