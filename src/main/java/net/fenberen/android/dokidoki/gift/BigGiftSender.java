/*
 * Plays one full-screen big-gift animation at a time inside a container supplied by the caller.
 * sendGift is the entry point: it logs tracking events, and if BigGiftAnimationState reports that
 * an animation is already playing it hands the gift back to GiftManager. Otherwise it sets the
 * playing flag and dispatches on the gift id to a private show method, or to showDefGift. Each
 * show method reports its own event and adds a matching animation view, sized MATCH_PARENT, to the
 * parent, passing the listener to it. In this class the shared playing flag is cleared only on the
 * sender's-own-gift path of showBallHitGift and the null-container path of showDefGift.
 */
package net.fenberen.android.dokidoki.gift;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.gift.callback.GiftListener;
import net.fenberen.android.dokidoki.gift.widget.BaseBallHitView;
import net.fenberen.android.dokidoki.gift.widget.LiveGiftBoatView;
import net.fenberen.android.dokidoki.gift.widget.LiveGiftChristmasView;
import net.fenberen.android.dokidoki.gift.widget.LiveGiftDefView;
import net.fenberen.android.dokidoki.gift.widget.LiveGiftEngineView;
import net.fenberen.android.dokidoki.gift.widget.LiveGiftFireworksView;
import net.fenberen.android.dokidoki.gift.widget.LiveGiftHalloweenView;
import net.fenberen.android.dokidoki.gift.widget.LiveGiftKaraView;
import net.fenberen.android.dokidoki.gift.widget.LiveGiftPlaneView;
import net.fenberen.android.dokidoki.gift.widget.LiveGiftRocketView;
import net.fenberen.android.dokidoki.gift.store.BigGiftAnimationState;

/**
 * 显示大礼物动画逻辑
 */
public class BigGiftSender {

    /**
     * Created lazily in getInstance and shared by every caller.
     */
    private static BigGiftSender instance;
    
    private BigGiftSender() {
    }
    
    /**
     * The outer null check skips the lock once the instance exists; the inner check under the
     * class lock stops two threads that both saw null from each creating an instance.
     */
    public static BigGiftSender getInstance() {
        if(instance == null) {
            synchronized (BigGiftSender.class) {
                if (instance == null) {
                    instance = new BigGiftSender();
                }
            }
        }
        return instance;
    }
    
    /**
     * 展示大礼物 棒球击打动画
     */
    private void showBallHitGift(final Context context, final ViewGroup parentView, GiftWrapper giftWrapper, GiftListener listener) {
        if (giftWrapper == null) {
            return;
        }

        // 如果是礼物发送者自己 就不显示该动画
        if (AccountManager.getInstance().isLogin()
                && AccountManager.getInstance().getCurrentUser().uid.equals(giftWrapper.user.uid)) {
            // Returns after sendGift has set the playing flag to true and adds no view, so the flag
            // is cleared here to let later big gifts play.
            BigGiftAnimationState.getInstance().setPlaying(false);
            return;
        }

        // giftIndex and giftId are put on the tracker just before reportEvent, the same pattern
        // every show method follows; only the action string differs per animation.
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("giftIndex", giftWrapper.giftIndex);
        tracker.putParam("giftId", giftWrapper.gift.id);
        tracker.reportEvent("event_big_gift", "showBaseBallGift", "1");
        
        // RelativeLayout.LayoutParams with MATCH_PARENT in both directions make the animation
        // cover the whole parent, whatever kind of ViewGroup the parent is.
        BaseBallHitView ballHitView = new BaseBallHitView(context, giftWrapper, listener);
        parentView.addView(ballHitView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
    
    /**
     * 展示大礼物的特殊小船动画
     */
    private void showBoatGift(final Context context, final ViewGroup parentView, GiftWrapper giftWrapper, GiftListener listener) {
        // Unlike showBallHitGift, there is no null-wrapper or own-sender check here, so the boat
        // animation also plays for the user who sent it.
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("giftIndex", giftWrapper.giftIndex);
        tracker.putParam("giftId", giftWrapper.gift.id);
        tracker.reportEvent("event_big_gift", "showBoat", "1");
        
        LiveGiftBoatView boatView = new LiveGiftBoatView(context, giftWrapper, listener);
        parentView.addView(boatView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
    
    /**
     * 展示大礼物的圣诞动画
     */
    private void showChristmasGift(final Context context, final ViewGroup parentView,
            GiftWrapper giftWrapper, GiftListener listener) {
        
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("giftIndex", giftWrapper.giftIndex);
        tracker.putParam("giftId", giftWrapper.gift.id);
        tracker.reportEvent("event_big_gift", "showChristmasGift", "1");
        
        // The view receives the listener; this method adds the view and does not touch the playing
        // flag itself.
        LiveGiftChristmasView christmasView = new LiveGiftChristmasView(context, giftWrapper, listener);
        parentView.addView(christmasView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    }
    
    /**
     * 展示大礼物 飞机动画
     */
    private void showPlaneGift(final Context context, final ViewGroup parentView,
            GiftWrapper giftWrapper, GiftListener listener) {
        
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("giftIndex", giftWrapper.giftIndex);
        tracker.putParam("giftId", giftWrapper.gift.id);
        tracker.reportEvent("event_big_gift", "showDrivePlane", "1");
        
        // Same shape as the other show methods: one tracking event with its own action name, then
        // one full-size view added to the parent.
        LiveGiftPlaneView planeView = new LiveGiftPlaneView(context, giftWrapper, listener);
        parentView.addView(planeView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
    
    /**
     * 展示大礼物 引擎动画
     */
    private void showEngineGift(final Context context, final ViewGroup parentView,
            GiftWrapper giftWrapper, GiftListener listener) {
        
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("giftIndex", giftWrapper.giftIndex);
        tracker.putParam("giftId", giftWrapper.gift.id);
        tracker.reportEvent("event_big_gift", "showEngineGift", "1");
        
        LiveGiftEngineView engineView = new LiveGiftEngineView(context, giftWrapper, listener);
        parentView.addView(engineView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
    
    /**
     * 展示大礼物 烟花动画
     */
    private void showFireworksGift(final Context context, final ViewGroup parentView,
            GiftWrapper giftWrapper, GiftListener listener) {
        
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("giftIndex", giftWrapper.giftIndex);
        tracker.putParam("giftId", giftWrapper.gift.id);
        tracker.reportEvent("event_big_gift", "showFireworkGift", "1");
        
        // Only the view class and the action name separate this method from the other show
        // methods.
        LiveGiftFireworksView fireworksView = new LiveGiftFireworksView(context, giftWrapper, listener);
        parentView.addView(fireworksView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
    
    /**
     * 展示大礼物 Halloween动画
     */
    private void showHalloweenGift(final Context context, final ViewGroup parentView,
            GiftWrapper giftWrapper, GiftListener listener) {
        
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("giftIndex", giftWrapper.giftIndex);
        tracker.putParam("giftId", giftWrapper.gift.id);
        tracker.reportEvent("event_big_gift", "showHalloweenGift", "1");
        
        LiveGiftHalloweenView halloweenView = new LiveGiftHalloweenView(context, giftWrapper, listener);
        parentView.addView(halloweenView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
    
    /**
     * 展示大礼物 卡拉ok动画
     */
    private void showKaraokeGift(final Context context, final ViewGroup parentView,
            GiftWrapper giftWrapper, GiftListener listener) {
        
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("giftIndex", giftWrapper.giftIndex);
        tracker.putParam("giftId", giftWrapper.gift.id);
        tracker.reportEvent("event_big_gift", "showKaraokeGift", "1");
        
        LiveGiftKaraView karaView = new LiveGiftKaraView(context, giftWrapper, listener);
        parentView.addView(karaView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 展示大礼物 火箭动画
     */
    private void showRocketGift(final Context context, final ViewGroup parentView,
                                GiftWrapper giftWrapper, GiftListener listener) {

        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("giftIndex", giftWrapper.giftIndex);
        tracker.putParam("giftId", giftWrapper.gift.id);
        tracker.reportEvent("event_big_gift", "showRocketGift", "1");

        // The rocket view is added last in the parent's child order, so it is drawn above views
        // that are already there.
        LiveGiftRocketView rocketView = new LiveGiftRocketView(context, giftWrapper, listener);
        parentView.addView(rocketView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    
    /**
     * 展示大礼物 默认动画
     * @param parentView 父容器
     * @param giftWrapper 待展示礼物
     */
    public void showDefGift(final Context context, final ViewGroup parentView, GiftWrapper giftWrapper, GiftListener listener) {
        // This method is public, so callers can use it without going through sendGift. Tracking
        // runs before the null check, so a failed call reports both the "1" event and the "2, ..."
        // event.
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("giftIndex", giftWrapper.giftIndex);
        tracker.putParam("giftId", giftWrapper.gift.id);
        tracker.reportEvent("event_big_gift", "showDefGift", "1");
        if(parentView == null || context == null) {
            // 防止parentView为空会一直持有动画正在显示 造成大礼物无法显示
            BigGiftAnimationState.getInstance().setPlaying(false);
            EventTracker2 failTracker = EventTracker2.getInstance();
            failTracker.putParam("giftIndex", giftWrapper.giftIndex);
            failTracker.putParam("giftId", giftWrapper.gift.id);
            failTracker.reportEvent("event_big_gift", "showDefGift", "2, (parentView == null || context == null) is true");
            return;
        }
        // The flag is set here too, because this method can be reached without sendGift; when
        // called from sendGift the flag is already true.
        BigGiftAnimationState.getInstance().setPlaying(true);
        // The default view takes a null attribute set and -1 in its second and third constructor
        // positions; the other animation views take only context, wrapper and listener.
        LiveGiftDefView giftDefView = new LiveGiftDefView(context, null, -1, giftWrapper, listener);
        parentView.addView(giftDefView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
    
    /**
     * 播放礼物动画
     * @param parentView 父容器
     * @param context context
     * @param giftWrapper GiftWrapper
     */
    public void sendGift(final Context context, final ViewGroup parentView, GiftWrapper giftWrapper, GiftListener listener) {
        // The begin event is reported before any check, so every call is logged, including calls
        // that are then re-queued or dropped.
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("giftId", giftWrapper.gift.id);
        tracker.reportEvent("event_big_gift", "sendBigGift", "1, sendBigGift begin");
        
        // Only one big gift plays at a time. When the flag is set, the wrapper goes back through
        // GiftManager.addGift and no view is added.
        if(BigGiftAnimationState.getInstance().isPlaying()) {
            EventTracker2 busyTracker = EventTracker2.getInstance();
            busyTracker.putParam("GiftWrapper", giftWrapper);
            busyTracker.putParam("giftId", giftWrapper.gift.id);
            busyTracker.reportEvent("event_big_gift", "sendBigGift", "2, LiveGiftAnimFactory.instance().isAnimShowing() is true, put giftWrapper back");
            
            GiftManager.getInstance().addGift(giftWrapper);
            return;
        }
        
        // This check comes after the busy test, so a gift that arrives while busy is re-queued
        // even without a container. With nothing playing, the gift is dropped after logging and
        // the flag stays false.
        if (context == null || parentView == null) {
            EventTracker2 failTracker = EventTracker2.getInstance();
            failTracker.putParam("giftIndex", giftWrapper.giftIndex);
            failTracker.putParam("giftId", giftWrapper.gift.id);
            failTracker.reportEvent("event_big_gift", "sendBigGift", "3, (parentView == null || context == null) is true");
            return;
        }
        
        // The flag is set before dispatch so that a sendGift made while the chosen view is running
        // takes the re-queue path above.
        BigGiftAnimationState.getInstance().setPlaying(true);
        EventTracker2 startTracker = EventTracker2.getInstance();
        startTracker.putParam("GiftWrapper", giftWrapper);
        startTracker.putParam("giftId", giftWrapper.gift.id);
        startTracker.reportEvent("event_big_gift", "sendBigGift", "4");

        timber.log.Timber.d("sendGift, giftWrapper.gift.id = " + giftWrapper.gift.id, new Object[0]);
        // Gift ids are compared as exact strings. Any id not listed, including "-1", falls through
        // to showDefGift; for example "214" goes to showPlaneGift, while "215" would play the
        // default animation.
        switch(giftWrapper.gift.id){
            case "40001":
                showBallHitGift(context, parentView, giftWrapper, listener);
                break;

            case "214":
                showPlaneGift(context, parentView, giftWrapper, listener);
                break;

            case "10003":
                showChristmasGift(context, parentView, giftWrapper, listener);
                break;

            case "217":
                showBoatGift(context, parentView, giftWrapper, listener);
                break;

            case "30006":
                showEngineGift(context, parentView, giftWrapper, listener);
                break;

            case "30004":
                showFireworksGift(context, parentView, giftWrapper, listener);
                break;

            case "30002":
                showKaraokeGift(context, parentView, giftWrapper, listener);
                break;

            case "30008":
                showHalloweenGift(context, parentView, giftWrapper, listener);
                break;
            case "30003":
                showRocketGift(context, parentView, giftWrapper, listener);
                break;
            case "-1":
            default:
                showDefGift(context, parentView, giftWrapper, listener);
        }
    }
}
