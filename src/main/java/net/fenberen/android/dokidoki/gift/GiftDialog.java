/*
 * Runs the gift panel of an audience live room: a ViewPager of gift categories with a tab strip,
 * plus a last page holding the user's backpack items, where tabIndex -1 marks the backpack mode.
 * initViews registers the dialog on three event buses and posts initRunnable, which binds views,
 * builds the pager and tabs and restores the last page; later bus events refresh tabs, banners and
 * backpack counts. Big gifts and sends with a chosen count above 1 go out in one call. A count of
 * 1 starts a combo instead: each accepted click restarts a 3-second ring, flushPendingSend batches
 * the pending clicks, and the ring running out ends the combo. The coin balance is kept locally in
 * credits and deducted before each send.
 */
package net.fenberen.android.dokidoki.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.lzyzsd.circleprogress.DonutProgress;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.util.AnalyticsTracker;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.BackpackGiftData;
import net.fenberen.android.dokidoki.bean.CategoryBanner;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.bean.GiftInfo;
import net.fenberen.android.dokidoki.bean.GiftSticker;
import net.fenberen.android.dokidoki.bean.Gifts;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.dialog.BaseDialog2;
import net.fenberen.android.dokidoki.dialog.live.LotteryDialog;
import net.fenberen.android.dokidoki.gift.event.BooleanEvent;
import net.fenberen.android.dokidoki.gift.event.CategoryBannerListEvent;
import net.fenberen.android.dokidoki.gift.event.PlainEvent;
import net.fenberen.android.dokidoki.gift.store.BigGiftManager;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.gift.widget.GiftNumSelectView;
import net.fenberen.android.dokidoki.gift.widget.ObtainTicketBubbleView;
import net.fenberen.android.dokidoki.giftbackpack.BackpackCountEvent;
import net.fenberen.android.dokidoki.giftbackpack.BackpackFragment;
import net.fenberen.android.dokidoki.giftbackpack.BackpackGiftEvent;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.giftbackpack.BackpackUpdateEvent;
import net.fenberen.android.dokidoki.item.GiftBannerItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.event.CreditEvent;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.util.SharedPrefs;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.dokidoki.widget.GiftTabItem;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.url.URLCreator;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Dialog whose combo state (sending, stopped, clickCount, sendCount, lastSendTime) is shared by
 * the click handlers, the countdown and flushPendingSend. Any change of selection, tab or
 * visibility first goes through markStopped, so clicks still pending for the old item are sent
 * with the old mode and gift.
 */
public class GiftDialog extends BaseDialog2 {

    private LinearLayout tabLayout;
    private ViewGroup bubbleParent;
    private ViewPager viewPager;
    GiftPagerAdapter pagerAdapter;

    private TextView seriesText;
    private TextView creditsText;
    private View descBackground;
    private TextView descText;
    private TextView nameText;
    private ImageView lotteryIcon;

    private LinearLayout sendContainer;
    private TextView giftNumText;
    private TextView sendButton;

    private RelativeLayout sendProgressLayout;
    private DonutProgress sendProgress;
    private TextView backpackCountText;
    private View bigGiftTipView;
    private HorizontalScrollView tabScrollView;

    /**
     * True once a combo has stamped lastSendTime; the send-button handlers clear it so each fresh
     * combo starts its send interval from the first click.
     */
    private boolean sending = false;
    /**
     * When true, canSend allows a flush whatever the pending count or elapsed time;
     * flushPendingSend always clears it again.
     */
    private boolean stopped = false;
    /**
     * Accepted clicks in the current combo; a flush does not reset it, only resetState and
     * resetSendState do, so it keeps counting across batches.
     */
    private int clickCount;
    /**
     * Clicks accepted but not yet sent; a successful flush sets it back to 0.
     */
    private int sendCount;
    /**
     * Start of the current send interval, set when a combo starts and again after every flush;
     * canSend compares the elapsed time with the configured interval.
     */
    private long lastSendTime;

    private Gift gift;
    private BackpackGiftData backpackGift;
    /**
     * Local coin balance shown in the credits label; checkAndChargeGift deducts from it before
     * each send and reloads it from the account only when it is 0.
     */
    private long credits;
    /**
     * "refer_turntable" makes dismiss reopen the turntable dialog and picks the refer string for
     * the backpack page; sends of big gifts clear it so that closing after such a send does not
     * reopen it.
     */
    private String referFrom;

    private AudienceLiveActivity activity;
    private LotteryDialog lotteryDialog;

    private List<User> userList;
    private RecyclerView userRecyclerView;
    private BaseRecyclerAdapter userAdapter;
    private View userListContainer;

    /**
     * Quantity chosen in the number popup; 1 selects the combo flow, any other value sends that
     * many in a single call.
     */
    private Integer giftNum = 1;
    /**
     * Index of the active category page, or -1 while the backpack page is active; most send and
     * display paths branch on this value.
     */
    private int tabIndex;

    /**
     * Called with null from dismiss, but only when a ticket bubble was shown during this dialog's
     * life (pendingBubble).
     */
    public Function1 dismissCallback = null;
    private boolean pendingBubble = false;

    /**
     * Called with this dialog when the lottery or lock icon is tapped, after the dialog has been
     * hidden.
     */
    public Function1<GiftDialog, Object> selectCallback = null;

    private CountDownHelper countDownTimer;

    public GiftDialog(AudienceLiveActivity activity, int tabIndex, String referFrom) {
        super(activity);

        this.activity = activity;
        this.tabIndex = tabIndex;
        this.referFrom = referFrom;

        AppLog.onEvent("gift_dialog", "OpenGiftDialog");
    }

    /**
     * Deferred setup, posted by initViews and cancelled by dismiss. The order matters: views must
     * be bound before listeners, the pager adapter must exist before the tabs read its gift list,
     * and setupPager needs both to restore the previously active page.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            credits = AccountManager.getInstance().getCurrentUser().credits;
            bindViews();
            bindListener();
            // init pager
            initPager();
            // init tab
            initTabsAndListeners();
            setupPager();

            // The backpack fetch runs on a worker thread and is not awaited here; the pager is
            // already built from whatever data the adapter has.
            ThreadPlus.submitRunnable(() -> BackpackManager.getInstance().fetchGiftBag());

            // Does nothing unless setUsers supplied a non-empty list before this runs.
            refreshUserList();
            // Paired with clearMark in dismiss.
            LoopRequestManager.getInstance().markNow();

            // The per-user gift list is requested only outside recorded shows and quiz rooms, and
            // only when a current show exists to supply the room and show ids.
            if (!LiveManager.getInstance().isRecordShow() && !QuizManager.getInstance().isInQuizRoom()) {
                if (LiveManager.getInstance().getCurrentShow() != null) {
                    GiftManager.getInstance().fetchGiftsForUser(LiveManager.getInstance().getCurrentShow().roomId, LiveManager.getInstance().getCurrentShow().showId, true);
                }
            }
        }
    };

    private Runnable lotteryRunnable = new Runnable() {
        @Override
        public void run() {
            showLotteryDialog();
        }
    };

    /**
     * Uid passed to every send call; setUsers preselects the first user, and tapping a user item
     * replaces it.
     */
    private String senderUid = "";
    /**
     * Guest items carry their uid as the view tag; other tags are ignored. The list is rebuilt so
     * the items reflect the new selection.
     */
    private View.OnClickListener userClickListener = view -> {
        if (view != null && view.getTag() instanceof String) {
            senderUid = (String) view.getTag();
            refreshUserList();
        }
    };

    /**
     * One-shot send of a single big backpack item, with count 1 and times 1. The button is
     * disabled so it cannot be pressed twice before the dialog closes.
     */
    private void sendBackpackGift() {
        if (!checkBackpackGift(1, backpackGift)) {
            return;
        }

        // Reached from onBackpackSendAction and from the download confirmation, neither of which
        // logs this event themselves.
        AnalyticsTracker.track("audience_gift_send_bag");
        GiftManager.getInstance().sendBackpackGift(backpackGift, 1, 1, senderUid);
        sendButton.setEnabled(false);

        referFrom = "";
        dismiss();
    }

    /**
     * One-shot send of a single big gift; checkAndChargeGift shows the top-up dialog and stops
     * here when the balance is short, otherwise it has already deducted the price locally.
     */
    private void sendGift() {
        if (!checkAndChargeGift(1, gift)) {
            return;
        }

        prepareSend();

        GiftManager.getInstance().sendGift(gift, 1, 1, senderUid);
        sendButton.setEnabled(false);

        referFrom = "";
        dismiss(); // 发送大礼物的时候直接关闭弹窗
    }

    /**
     * Click on the countdown ring during a combo, routed by the current mode.
     */
    private void onSendAction() {
        if (tabIndex != -1) {
            onGiftSend();
        } else {
            onBackpackSend();
        }
    }

    /**
     * The first call with users builds the adapter, a horizontal layout, an 8dp left gap for every
     * item except the first, and shows the container. Later calls only rebuild the items so they
     * pick up the current senderUid.
     */
    private void refreshUserList() {
        if (userList == null || userList.isEmpty()) {
            return;
        }
        if (userAdapter == null) {
            userAdapter = new BaseRecyclerAdapter(ItemListFactory.toGuestBottomItems(userList, userClickListener, senderUid));
            userRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            userRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (parent.getChildAdapterPosition(view) != 0) {
                        outRect.left = DisplayUtils.dpToPx(8);
                    }
                }
            });
            userRecyclerView.setAdapter(userAdapter);
            userListContainer.setVisibility(View.VISIBLE);
        } else {
            userAdapter.refreshList(ItemListFactory.toGuestBottomItems(userList, userClickListener, senderUid));
        }
    }

    /**
     * GiftManager.bigGiftCount holds the page index last made active by switchTab or
     * switchToBackpack, so the dialog reopens on that page. Opened in backpack mode, it is pointed
     * at the last page, where the backpack lives. Example with 5 pages: a stored 4 reopens the
     * backpack, 2 reopens category 2, and a stored 7 (more than the current pages) selects
     * nothing.
     */
    private void setupPager() {
        if (tabIndex == -1) {
            GiftManager.bigGiftCount = pagerAdapter.getCount() - 1;
            GiftManager.giftCount = 0;
        }

        if (GiftManager.bigGiftCount == 0) {
            switchTab(0);
        } else {
            // The restore runs after 200 ms, not synchronously.
            tabScrollView.postDelayed(() -> {
                int lastPos = pagerAdapter.getCount() - 1;
                if (lastPos == GiftManager.bigGiftCount) {
                    viewPager.setCurrentItem(GiftManager.bigGiftCount);
                    switchToBackpack(GiftManager.bigGiftCount);
                } else if (GiftManager.bigGiftCount < pagerAdapter.getCount() - 1) {
                    // 非背包Tab
                    switchTab(GiftManager.bigGiftCount);
                    viewPager.setCurrentItem(GiftManager.bigGiftCount);
                }
            }, 200);
        }

        // The page listener is attached after 500 ms, so the programmatic page selection made at
        // 200 ms does not reach it.
        viewPager.postDelayed(() -> {
            viewPager.addOnPageChangeListener(new TurnTablePageListener(GiftDialog.this));
        }, 500);
    }

    // 供GiftPageChangeListener切换标签时调用
    static void callSwitchToBackpack(GiftDialog dialog, int index) {
        dialog.switchToBackpack(index);
    }

    static void callSwitchTab(GiftDialog dialog, int index) {
        dialog.switchTab(index);
    }

    /**
     * Ends the combo bookkeeping and cancels the ring timer; views are left as they are.
     */
    private void resetState() {
        clickCount = 0;
        sendCount = 0;
        lastSendTime = 0;
        sending = false;
        stopped = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Tap on the credits label. On the backpack page it requires login and then opens the backpack
     * list, passing the turntable refer only once before clearing it. On a category page it opens
     * the recharge page, first forcing portrait when danmaku mode is on.
     */
    private void onBubbleClick() {
        if (tabIndex == -1) {
            // 跳转到背包列表页面
            if (AccountManager.getInstance().loginIfNeeded("live_bottom")) {
                return;
            }

            if ("refer_turntable".equals(referFrom)) {
                referFrom = "";
                activity.startFromRoot(BackpackFragment.newInstanceWithFrom("refer_giftboard_turntable", 0, true, true, senderUid));
            } else {
                activity.startFromRoot(BackpackFragment.newInstanceWithFrom("refer_giftboard", 0, true, true, senderUid));
            }

            dismiss();
        } else {
            //跳到充值页面
            if (LiveManager.getInstance().isDanmakuOn()) {
                if (activity != null && !activity.isFinishing()) {
                    dismiss();
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            dismiss();
            if (findActivity() instanceof BaseLiveActivity) {
                ((BaseLiveActivity) findActivity()).openRechargePage("refer_giftboard");
            }
        }
    }

    /**
     * Tap on the backpack count label jumps to the last page, which is the backpack; on the
     * backpack page it does nothing.
     */
    private void onBackpackClick() {
        if (tabIndex == -1) {
            return;
        } else {
            Logger.onEvent("gift_store", "enter_category_124");
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        }
    }

    /**
     * Combo step for coin gifts. It counts the click and restarts the ring only if sendCount+1
     * gifts are affordable; otherwise it shows the top-up dialog, which also ends the combo.
     */
    private void sendGiftStep() {
        if (!sending) {
            // 连续发送的规则，第一次发送直接进
            lastSendTime = System.currentTimeMillis();
            sending = true;
        }

        if (GiftManager.getInstance().canAffordGift(sendCount + 1, gift)) {
            clickCount++;
            sendCount++;
            startCountdown();
        } else {
            showNotEnoughDialog();
        }

        // 检查一下，如果满足各种条件就立即发送
        if (flushPendingSend()) {
            lastSendTime = System.currentTimeMillis();
        }
    }

    /**
     * Same combo step for backpack items, except that a shortage only skips the count, with no
     * dialog.
     */
    private void sendBackpackStep() {
        if (backpackGift == null) {
            return;
        }

        if (!sending) {
            // 连续发送的规则，第一次发送直接进
            lastSendTime = System.currentTimeMillis();
            sending = true;
        }
        if (BackpackManager.getInstance().hasEnough(sendCount + 1, backpackGift)) {
            clickCount++;
            sendCount++;
            startCountdown();
        }
        // 检查一下，如果满足各种条件就立即发送
        if (flushPendingSend()) {
            lastSendTime = System.currentTimeMillis();
        }
    }

    /**
     * Sends the pending clicks as one batch when canSend agrees. times is the 1-based position in
     * the combo of the first pending click: clickCount 5 with sendCount 3 gives 3 (clicks 3, 4 and
     * 5), and the very first click gives 1. The max keeps it at least 1.
     */
    private boolean flushPendingSend() {
        int times = Math.max(1, clickCount - sendCount + 1);
        if (clickCount > 0 && sendCount > 0 && canSend(sendCount, clickCount)) {
            sendWithCount(sendCount, times);
            sendCount = 0;
            stopped = false;
            return true;
        }
        // stopped is cleared on both outcomes, so a stop request applies to exactly one flush
        // attempt.
        stopped = false;
        return false;
    }

    /**
     * Opens or restarts the 3-second combo window: any running timer is cancelled, and the ring is
     * reset and replaces the send row. The ring is clickable, which routes further taps to
     * onSendAction.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        sendProgress.setProgress(0);
        sendProgress.setMax(3000);

        sendContainer.setVisibility(View.INVISIBLE);
        sendProgressLayout.setVisibility(View.VISIBLE);
        sendProgressLayout.setClickable(true);

        // 10 ms ticks keep the ring and the tenths counter smooth; the total length matches the
        // ring maximum of 3000 set above.
        countDownTimer = new CountDownHelper(3000, 10);
        countDownTimer.start();
    }

    private class CountDownHelper extends CountDownTimer {
        CountDownHelper(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateSeriesProgress(millisUntilFinished);
        }

        /**
         * No further click within 3 seconds ends the combo through onSendFailed.
         */
        @Override
        public void onFinish() {
            onSendFailed();
        }
    }

    /**
     * Ring tap on a category page: each tap charges one gift locally before counting it, and
     * lottery gifts show a one-ticket bubble per tap.
     */
    private void onGiftSend() {
        if (!Gift.isValid(gift)) {
            onSendFailed();
            return;
        }
        if (!checkAndChargeGift(1, gift)) {
            onSendFailed();
            return;
        }
        sendGiftStep();
        if (gift.isLottery()) {
            AppLog.onEvent("gift_dialog", "SendTicketGift  number:1");
            showGainTicketBubble(1);
        }
    }

    /**
     * Ring tap on the backpack page; stock is checked for all pending clicks plus this one.
     */
    private void onBackpackSend() {
        if (backpackGift == null || !Gift.isValid(backpackGift.gift)) {
            return;
        }

        if (!checkBackpackGift(sendCount + 1, backpackGift)) {
            onSendFailed();
            return;
        }
        sendBackpackStep();
    }

    /**
     * Ends a combo. stopped must be true before flushPendingSend so the pending clicks are sent
     * regardless of count or interval, and resetState must come after the flush because the flush
     * reads the counters. The ring is filled and made unclickable, and then scales out before the
     * send row returns.
     */
    private void onSendFailed() {
        stopped = true;
        sendProgressLayout.setClickable(false);
        sendProgress.setProgress(3000);
        updateSeriesProgress(0);

        EventManager.postDefaultEvent(new SendFailedEvent());
        flushPendingSend();
        resetState();
        //关闭进度条,弹出获取抽奖房dialog
        showLotteryDialog();

        // A new session id makes the next combo distinct from the one just finished.
        GiftManager.getInstance().initSessionId();

        ScaleAnimation dismissAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(findActivity(), R.anim.scale_out);
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sendProgressLayout.clearAnimation();
                sendProgressLayout.setVisibility(View.GONE);
                sendContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        sendProgressLayout.startAnimation(dismissAnimation);
    }

    /**
     * Shown at most once, tracked by a preference flag, and only for a lottery gift while the
     * activity is alive. This dialog is hidden rather than dismissed, so its state and bus
     * registrations are kept.
     */
    private void showLotteryDialog() {
        //抽奖dialog只弹一次
        if (!SharedPrefs.getInstance(SharedPrefs.liveKey).getBoolean(SharedPrefs.firstShowOpenLotteryChanceDialogKey, false)) {
            Activity currentActivity = findActivity();
            if (gift != null && gift.isLottery() && currentActivity != null && !currentActivity.isFinishing()) {
                if (lotteryDialog != null && lotteryDialog.isShowing()) {
                    return;
                }
                hide();
                lotteryDialog = new LotteryDialog(currentActivity);
                lotteryDialog.show();
                SharedPrefs.getInstance(SharedPrefs.liveKey).putBoolean(SharedPrefs.firstShowOpenLotteryChanceDialogKey, true);
            }
        }
    }

    /**
     * Tracking for coin-gift sends only; the send itself happens in the caller.
     */
    private void prepareSend() {
        EventTracker.trackFirstSendGift();
        EventTracker.trackSendGift();
        AnalyticsTracker.track("audience_gift_send_mny");
    }


    @SuppressLint("SetTextI18n")
    private void updateSeriesProgress(long millisUntilFinished) {
        sendProgress.setProgress(3000 - (int) millisUntilFinished);

        int sendNum = (int) Math.ceil(millisUntilFinished / 100.f);
        seriesText.setText("series\n" + sendNum);
    }

    /**
     * Flushes any pending clicks unconditionally, then clears the combo. Called before the
     * selected item changes and from dismiss, so clicks are sent for the item they were made on.
     */
    public void markStopped() {
        stopped = true;
        flushPendingSend();
        resetState();
    }

    /**
     * Used on tab switches: ends the combo, starts a new session id and swaps the ring for the
     * send row at once, without the scale-out animation.
     */
    private void resetSendView() {
        markStopped();
        GiftManager.getInstance().initSessionId();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        sendProgressLayout.clearAnimation();
        sendProgressLayout.setVisibility(View.GONE);
        sendContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Used when a backpack item has run out after a send: the ring goes away, and the send button
     * stays disabled until another item is selected.
     */
    private void resetBackpackView() {
        sendProgressLayout.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        sendProgressLayout.clearAnimation();
        sendContainer.setVisibility(View.VISIBLE);

        sendButton.setEnabled(false);
        backpackGift = null;
    }

    /**
     * Called after new item info is shown: the send row returns and the quantity goes back to 1,
     * which is the combo flow.
     */
    private void resetSendState() {
        sendProgressLayout.clearAnimation();
        sendProgressLayout.setVisibility(View.GONE);
        sendContainer.setVisibility(View.VISIBLE);

        clickCount = 0;

        giftNumText.setText("1");
        giftNum = 1;
    }

    /**
     * On the backpack page the credits label shows a fixed backpack string in the accent color
     * instead of the balance.
     */
    private void updateCreditsText() {
        SpannableString ss = new SpannableString(ResUtils.getString(R.string.Live_Backpack));
        ss.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.app_accent)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        creditsText.setText(ss);
    }

    /**
     * Non-cancelable. Both buttons close the gift dialog as well, and the positive one also opens
     * the recharge page. The combo is ended right away, without waiting for a button.
     */
    private void showNotEnoughDialog() {
        new AlertDialog.Builder(activity).setCancelable(false).setMessage(R.string.Live_GiftReminder).setNegativeButton(net.fenberen.android.lib_core.R.string.Common_Cancel, (dialog, which) -> {
            dismiss();
            dialog.dismiss();
        }).setPositiveButton(R.string.Live_AddGold, (dialog, which) -> {
            if (findActivity() instanceof BaseLiveActivity) {
                ((BaseLiveActivity) findActivity()).openRechargePage("refer_sendgift");
            }
            dismiss();
            dialog.dismiss();
        }).show();

        onSendFailed();
    }

    /**
     * Confirmation for a big backpack item whose assets still need downloading; OK sends it anyway
     * and Cancel leaves the dialog open.
     */
    private void showBigGiftConfirm() {
        new AlertDialog.Builder(activity).setCancelable(false).setMessage(R.string.Live_DownloadSticker).setNegativeButton(net.fenberen.android.lib_core.R.string.Common_Cancel, (dialog, which) -> dialog.dismiss()).setPositiveButton(net.fenberen.android.lib_core.R.string.Common_OK, (dialog, which) -> {
            sendBackpackGift();
            dialog.dismiss();
        }).show();
    }

    /**
     * Same download confirmation for a big gift on a category page; OK charges and sends it.
     */
    private void showBigGiftLotteryConfirm() {
        new AlertDialog.Builder(activity).setCancelable(false).setMessage(R.string.Live_DownloadSticker).setNegativeButton(net.fenberen.android.lib_core.R.string.Common_Cancel, (dialog, which) -> dialog.dismiss()).setPositiveButton(net.fenberen.android.lib_core.R.string.Common_OK, (dialog, which) -> {
            sendGift();
            dialog.dismiss();
        }).show();
    }

    @SuppressLint("SetTextI18n")
    private void showNumberSelector() {
        GiftNumSelectView gnsv = new GiftNumSelectView(getContext());
        gnsv.setGiftNum(giftNum);
        PopupWindow win = new PopupWindow(gnsv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.update();
        win.setFocusable(true);
        win.setTouchable(true);
        win.setOutsideTouchable(true);
        win.setBackgroundDrawable(new ColorDrawable(0));
        gnsv.measure(0, 0);
        int measuredHeight = gnsv.getMeasuredHeight();
        gnsv.setItemClickListener(integer -> {
            giftNumText.setText(integer + "");
            win.dismiss();
            giftNum = integer;
            return null;
        });
        // Closing the popup by any means puts the down arrow back; the click handler set the up
        // arrow before opening.
        win.setOnDismissListener(() -> giftNumText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_normal, 0));
        PopupWindowCompat.showAsDropDown(win, giftNumText, 0, -measuredHeight - giftNumText.getHeight() - DisplayUtils.dpToPx(5), Gravity.BOTTOM);
    }

    @Override
    public void show() {
        super.show();
        // The true event here pairs with the false event posted from dismiss.
        EventManager.postLiveEvent(new BooleanEvent(true));

        scheduleShow();
    }

    /**
     * Shows the ticket bubble near the ring when the ring is visible and has a preceding sibling,
     * otherwise over the bubble parent. Setting pendingBubble makes dismiss invoke
     * dismissCallback.
     */
    private void showGainTicketBubble(int num) {
        ObtainTicketBubbleView obtainTicketBubbleView = new ObtainTicketBubbleView(getContext());
        obtainTicketBubbleView.setGainTicketNum(num);
        if (sendProgressLayout.getVisibility() == View.VISIBLE) {
            int index = bubbleParent.indexOfChild(sendProgressLayout);
            if (index > 0) {
                obtainTicketBubbleView.show(bubbleParent, index - 1);
            } else {
                obtainTicketBubbleView.setTargetView(bubbleParent);
            }
        } else {
            obtainTicketBubbleView.setTargetView(bubbleParent);
        }
        pendingBubble = true;

        // For a single ticket the lottery dialog comes from onSendFailed when the combo ends. For
        // more, it is scheduled 2 seconds later, and removing first keeps only one scheduled run
        // when sends repeat.
        if (num > 1) {
            //如果发送的数量大于一，延迟弹出抽奖dialog
            Framework.getMainHandler().removeCallbacks(lotteryRunnable);
            Framework.getMainHandler().postDelayed(lotteryRunnable, 2000);
        }
    }

    @SuppressLint("CheckResult")
    public void scheduleShow() {
        // Observable.delay runs on RxJava's computation scheduler by default, so the resume call
        // happens off the main thread, one second after show; the subscription is not kept.
        Observable.just(1).delay(1, TimeUnit.SECONDS).subscribe(integer -> {
            BigGiftManager.getInstance().resumePendingTasks();
        });
    }

    @Override
    protected int createContentView() {
        return R.layout.gift_dialog;
    }

    @Override
    protected void bindViews() {
        tabLayout = rootView.findViewById(R.id.tabs_layout);
        bubbleParent = rootView.findViewById(R.id.bubble_parent);
        viewPager = rootView.findViewById(R.id.viewpager);

        seriesText = rootView.findViewById(R.id.series_text);
        creditsText = rootView.findViewById(R.id.credits_text);
        sendContainer = rootView.findViewById(R.id.send_container);
        giftNumText = rootView.findViewById(R.id.gift_num_text);
        sendButton = rootView.findViewById(R.id.send_button);

        sendProgressLayout = rootView.findViewById(R.id.gift_circle_layout);
        sendProgress = rootView.findViewById(R.id.gift_circle);

        seriesText = rootView.findViewById(R.id.series_text);

        descBackground = rootView.findViewById(R.id.desc_background);
        descText = rootView.findViewById(R.id.desc_text);
        nameText = rootView.findViewById(R.id.name_text);
        userRecyclerView = rootView.findViewById(R.id.user_recycler);
        userListContainer = rootView.findViewById(R.id.user_list_container);
        tabScrollView = rootView.findViewById(R.id.tabs_view);
        lotteryIcon = rootView.findViewById(R.id.lottery_icon);
        backpackCountText = rootView.findViewById(R.id.backpack_count_text);
        bigGiftTipView = rootView.findViewById(R.id.big_gift_tip);
        // In danmaku mode the pager is fixed at 140dp high.
        if (LiveManager.getInstance().isDanmakuOn()) {
            viewPager.getLayoutParams().height = DensityUtils.dpToPx(getContext(), 140);
        }
        giftNumText.setText("1");
    }

    @Override
    protected void bindListener() {
        creditsText.setOnClickListener(v -> onBubbleClick());

        sendButton.setOnClickListener(v -> {
            AnalyticsTracker.track("audience_gift_send");
            onSendClick();
        });

        sendProgressLayout.setOnClickListener(v -> onSendAction());

        giftNumText.setOnClickListener(view -> {
            giftNumText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up, 0);
            showNumberSelector();
        });
    }

    /**
     * Send button press routed by mode.
     */
    private void onSendClick() {
        if (tabIndex != -1) {
            onGiftSendAction();
        } else {
            onBackpackSendAction();
        }
    }

    /**
     * Backpack send button. Invalid or expired items are ignored. Big items send one unit, after a
     * download confirmation when needed. Small items with quantity 1 start a combo; other
     * quantities go out at once with times 0 and then a new session id.
     */
    private void onBackpackSendAction() {
        // 背包标签页的送礼
        if (BackpackGiftData.isValid(backpackGift) && Gift.isValid(backpackGift.gift) && !BackpackGiftData.isExpired(backpackGift)) {
            if (backpackGift.gift.isBigGift()) {
                if (BigGiftManager.getInstance().needsDownload(backpackGift.gift.id)) {
                    showBigGiftConfirm();
                } else {
                    sendBackpackGift();
                }
            } else {
                if (giftNum == 1) {
                    // 持续赠送礼物
                    if (!checkBackpackGift(sendCount + 1, backpackGift)) {
                        return;
                    } else {
                        AnalyticsTracker.track("audience_gift_send_bag");
                    }
                    // Cleared so that this press stamps a fresh lastSendTime and starts a new
                    // combo interval.
                    sending = false;
                    sendBackpackStep();
                } else {
                    // 单次赠送礼物
                    if (!checkBackpackGift(giftNum, backpackGift)) {
                        return;
                    }

                    AnalyticsTracker.track("audience_gift_send_bag");
                    GiftManager.getInstance().sendBackpackGift(backpackGift, giftNum, 0, senderUid);
                    GiftManager.getInstance().initSessionId();
                }
            }
        }
    }

    /**
     * Category send button. Big gifts send once or ask about downloading, with one gift id handled
     * by a toast instead. Small gifts with quantity 1 are charged one and start a combo; other
     * quantities are charged in full and sent at once with times 0.
     */
    private void onGiftSendAction() {
        // 礼物标签页的送礼
        if (!Gift.isValid(gift)) {
            return;
        }
        if (gift.isBigGift()) {
            if (BigGiftManager.getInstance().needsDownload(gift.id)) {
                if ("40001".equals(gift.id)) {
                    ToastHelper.show(R.string.Live_LotteryDowngrade);
                } else {
                    showBigGiftLotteryConfirm();
                }
            } else {
                sendGift();
            }
        } else {
            if (giftNum == 1) {
                if (!checkAndChargeGift(1, gift)) {
                    return;
                }

                prepareSend();
                // Cleared so this press starts a new combo interval in sendGiftStep.
                sending = false;
                sendGiftStep();
            } else {
                if (!checkAndChargeGift(giftNum, gift)) {
                    return;
                }
                prepareSend();

                GiftManager.getInstance().sendGift(gift, giftNum, 0, senderUid);
                GiftManager.getInstance().initSessionId();
            }
        }
        // Reached by every branch above that did not return early.
        if (gift.isLottery()) {
            AppLog.onEvent("gift_dialog", "SendTicketGift  number:" + giftNum);
            showGainTicketBubble(giftNum);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        EventManager.unregisterLoopEvent(GiftDialog.this);
        EventManager.unregisterLiveEvent(GiftDialog.this);
        EventManager.unregisterDefaultEvent(GiftDialog.this);

        markStopped();

        Framework.getMainHandler().removeCallbacks(lotteryRunnable);
        GiftManager.getInstance().bannerItems.clear();

        EventManager.postLiveEvent(new BooleanEvent(false));
        // Cancels the init if the dialog closes within 110 ms of opening.
        Framework.getMainHandler().removeCallbacks(initRunnable);
        LoopRequestManager.getInstance().clearMark();

        if (dismissCallback != null && pendingBubble) {
            dismissCallback.invoke(null);
        }
        if ("refer_turntable".equals(referFrom)) {
            if (findActivity() instanceof AudienceLiveActivity) {
                ((AudienceLiveActivity) findActivity()).openTurnTableDialog("");
            }
        }
    }

    @Override
    public void initViews() {
        EventManager.registerLoopEvent(this);
        EventManager.registerLiveEvent(this);
        EventManager.registerDefaultEvent(this);
        Framework.getMainHandler().postDelayed(initRunnable, 110);
    }


    /**
     * Shows "(n)" next to the backpack label, gray on category pages and accent-colored on the
     * backpack page. Ignored until views are bound.
     */
    private void updateBackpackCount(int count) {
        if (backpackCountText == null) {
            return;
        }
        if (tabIndex != -1) {
            String text = "(" + count + ")";
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#9999ad")), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            backpackCountText.setText(ss);
        } else {
            String text = "(" + count + ")";
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.app_accent)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            backpackCountText.setText(ss);
        }
    }

    /**
     * The new-gift dot is managed only on category pages; the null check on the count label tells
     * whether views are bound yet.
     */
    private void updateBigGiftTip() {
        if (tabIndex == -1) return;
        if (backpackCountText != null) {
            bigGiftTipView.setVisibility(BackpackManager.getInstance().hasNewGift() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreditInfoEvent(CreditEvent event) {
        if (event.isValid() && event.creditInfo.userCreditInfo != null) {
            if (AccountManager.getInstance().isLogin()) {
                AccountManager.getInstance().getCurrentUser().credits = event.creditInfo.userCreditInfo.credits;
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftDialogRefreshEvent(PlainEvent event) {
        if (pagerAdapter != null) {
            pagerAdapter.loadGifts();
            initTabsAndListeners();
            pagerAdapter.notifyDataSetChanged();
            updateTabSelection(viewPager.getCurrentItem());
            viewPager.postDelayed(() -> pagerAdapter.selectDefaultGift(), 200);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftUpdateBanner(CategoryBannerListEvent event) {
        if (event.banners == null || event.banners.size() == 0) {
            return;
        }
        for (int i = 0; i < event.banners.size(); i++) {
            GiftBannerItem item = GiftManager.getInstance().getBannerItem(event.banners.get(i).event_name);
            if (item != null && item.viewHolder != null) {
                item.getGift().category_banner = event.banners.get(i);
                item.viewHolder.setData(item.getGift());
            }
        }
    }

    private void initPager() {
        // Must run before setupTabs, which reads the gift list from this adapter.
        pagerAdapter = new GiftPagerAdapter(findActivity(), viewPager, this);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initTabsAndListeners() {
        setupTabs();
        bindPagerAndTabs();
        updateBigGiftTip();
    }

    private void bindPagerAndTabs() {
        // The backpack icon is tinted with a color state list, so the selected state set in
        // updateTabSelection changes its color.
        backpackCountText.setOnClickListener(v -> onBackpackClick());
        Drawable drawable = DrawableCompat.wrap(Framework.getApp().getResources().getDrawable(R.drawable.gift_tab_backpack));
        DrawableCompat.setTintList(drawable, Framework.getApp().getResources().getColorStateList(R.color.gift_tab_bg));
        backpackCountText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // Selecting a backpack item updates the info panel, while item updates only replace
        // backpackGift without redrawing the panel.
        pagerAdapter.setOnBackpackGiftSelectedListener(data -> {
            showBackpackInfo(data);

            return null;
        });
        pagerAdapter.setOnItemUpdateListener(data -> {
            setBackpackGift(data);
        });
    }

    /**
     * Rebuilds one tab per category, each capturing its own index for the click. Clearing first
     * keeps refreshes from duplicating tabs, and without category data the strip stays empty and
     * no gift listener is set.
     */
    private void setupTabs() {
        tabLayout.removeAllViews();
        Gifts gifts = pagerAdapter.getGifts();
        if (gifts != null && gifts.gifts != null) {
            for (int i = 0; i < gifts.gifts.size(); i++) {
                GiftInfo info = gifts.gifts.get(i);
                GiftTabItem tab = new GiftTabItem(getContext());
                tabLayout.addView(tab);

                tab.setText(info.categoryName);

                int finalI = i;
                tab.setOnClickListener(view -> selectTab(finalI));
            }
            pagerAdapter.setOnGiftSelectedListener(gift -> {
                showGiftInfo(gift);
                return null;
            });
        }
    }

    /**
     * Category tabs occupy indexes 0 to n-1 and the backpack label counts as index n. Example:
     * with 4 category tabs, index 4 selects only the backpack label.
     */
    private void updateTabSelection(int currentIndex) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View v = tabLayout.getChildAt(i);
            if (i == currentIndex) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }

        backpackCountText.setSelected(false);
        if (currentIndex == tabLayout.getChildCount()) {
            backpackCountText.setSelected(true);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBackcoutEvent(BackpackCountEvent event) {
        if (event != null && event.type == BackpackCountEvent.TYPE_COUNT_CHANGED) {
            updateBackpackCount(event.count);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBackpackEvent(BackpackUpdateEvent event) {
        if (event != null && (event.type == BackpackUpdateEvent.TYPE_GIFT || event.type == BackpackUpdateEvent.TYPE_ALL)) {
            if (pagerAdapter != null) {
                pagerAdapter.refreshBackpack();
            }

            updateBigGiftTip();
            updateBackpackCount(BackpackManager.getInstance().getGiftCount());
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBackpackItemEvent(BackpackGiftEvent event) {
        if (event == null) {
            return;
        }
        // Only items of type 0 are pushed to the adapter's selection.
        if (event.giftData != null && event.giftData.type == 0) {
            if (pagerAdapter != null) {
                pagerAdapter.updateSelectedBackpackGift(event.giftData);
            }
        }
    }

    /**
     * Scrolls the strip so the tab's left edge sits at the start; an index without a tab is
     * ignored.
     */
    private void scrollToTab(int index) {
        View tab = tabLayout.getChildAt(index);
        if (tab == null) {
            return;
        }
        int left = tabLayout.getChildAt(index).getLeft();
        tabScrollView.smoothScrollTo(left, 0);
    }

    /**
     * resetSendView runs before tabIndex changes, so pending clicks are flushed in the old mode
     * with the old gift. The index is stored in bigGiftCount so a reopened dialog returns to this
     * page.
     */
    private void switchToBackpack(int index) {
        resetSendView();
        tabIndex = -1;
        gift = null;
        backpackGift = null;

        updateTabSelection(index);
        hideSendIfAllowed();
        updateCreditsText();
        updateBackpackCount(BackpackManager.getInstance().getGiftCount());
        GiftManager.bigGiftCount = index;

        AppLog.onEvent("gift_dialog", "ChangeToBackpackTab");
    }

    /**
     * When new backpack items are flagged and the user is logged in, the backpack is refetched on
     * a worker thread and the dot is hidden.
     */
    private void hideSendIfAllowed() {
        if (BackpackManager.getInstance().hasNewGift() && AccountManager.getInstance().isLogin()) {
            ThreadPlus.submitRunnable(() -> BackpackManager.getInstance().fetchGiftBagAgain());
            bigGiftTipView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same ordering as switchToBackpack: flush under the old mode first, then take the new
     * category, show the balance and scroll its tab into view. A banner event is logged only if
     * this category has a banner with a non-empty event name.
     */
    private void switchTab(int index) {
        resetSendView();
        tabIndex = index;
        gift = null;
        backpackGift = null;

        updateTabSelection(index);
        updateCreditsLabel(credits);

        updateBackpackCount(BackpackManager.getInstance().getGiftCount());
        scrollToTab(index);
        GiftManager.bigGiftCount = index;

        AppLog.onEvent("gift_dialog", "ChangeTab_" + index);

        if (pagerAdapter.getGifts() != null && pagerAdapter.getGifts().gifts != null && pagerAdapter.getGifts().gifts.size() > index) {
            GiftInfo info = pagerAdapter.getGifts().gifts.get(index);
            CategoryBanner banner = info.category_banner;
            if (banner != null && !StringUtils.isEmpty(banner.event_name)) {
                Logger.onEvent("audience_page", "show_giftboard_banner");
            }
        }
    }

    public void setDismissCallback(Function1 callback) {
        this.dismissCallback = callback;
    }

    public void setSelectCallback(Function1<GiftDialog, Object> selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * Moves the pager to the tapped category; a tap on the already active tab does nothing.
     */
    private void selectTab(int index) {
        if (tabIndex == index) {
            return;
        }
        Logger.onEvent("gift_store", "enter_category_123");
        viewPager.setCurrentItem(index);
    }

    /**
     * Returns false and shows the top-up dialog when giftNum gifts are not affordable. Otherwise
     * it deducts locally and returns true. The price comes from the selected gift field, not the
     * argument, and the result is clamped at 0. Example: balance 100 and price 30 give 10 for 3
     * gifts, and 0 for 4 because -20 is clamped.
     */
    public boolean checkAndChargeGift(int giftNum, Gift gift) {
        if (gift == null) {
            return false;
        }

        if (!GiftManager.getInstance().canAffordGift(giftNum, gift)) {
            new AlertDialog.Builder(activity).setCancelable(false).setMessage(R.string.Live_GiftReminder).setNegativeButton(net.fenberen.android.lib_core.R.string.Common_Cancel, (dialog, which) -> {
                dialog.dismiss();
                dismiss();
            }).setPositiveButton(R.string.Live_AddGold, (dialog, which) -> {
                dismiss();
                if (findActivity() instanceof BaseLiveActivity) {
                    ((BaseLiveActivity) findActivity()).openRechargePage("refer_sendgift");
                }
                dialog.dismiss();
            }).show();
            return false;
        } else {
            if (credits == 0) {
                credits = AccountManager.getInstance().getCurrentUser().credits;
            }
            if (this.gift != null && this.gift.isBigGift()) {
                EventTracker2 eventTracker = EventTracker2.getInstance();
                eventTracker.putParam("giftWrapper", this.gift);
                eventTracker.reportEvent("event_big_gift", "chargeGift", "charge big gift locally");
            }

            long target = credits - (this.gift.credits * giftNum);
            credits = Math.max(0, target);
            updateCreditsLabel(credits);
            return true;
        }
    }

    /**
     * Label reads "<add-gold text> : <balance>", with only the text part in the accent color.
     */
    private synchronized void updateCreditsLabel(long targetCredits) {
        String creditsLabel = ResUtils.getString(R.string.Live_AddGold) + " : ";
        SpannableString ss = new SpannableString(creditsLabel + targetCredits);
        ss.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.app_accent)), 0, creditsLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        creditsText.setText(ss);
    }

    /**
     * Batching rule for coin gifts. If the pending clicks are no longer affordable it returns true
     * at once, sending what is pending. Otherwise it sends when stopped, when the pending count
     * reaches small_gift_send_count, or when small_gift_send_interval seconds have passed since
     * lastSendTime. Example: count 10 and interval 3 send at the tenth pending click or after 3
     * seconds.
     */
    private boolean canSendSmallGift(int sendCount, int clickCount) {
        boolean allowed = false;
        // 检查是否满足连发条件：已停止、发送数达到上限或超过发送间隔时立即发送
        if (sendCount > 0 && clickCount > 0 && Gift.isValid(gift)) {
            if (!GiftManager.getInstance().canAffordGift(this.sendCount, gift)) {
                return true;
            }
            long now = System.currentTimeMillis();
            long delay = now - lastSendTime;
            if (stopped || sendCount >= ClientConfigManager.getInstance().getConfig().small_gift_send_count || delay >= ClientConfigManager.getInstance().getConfig().small_gift_send_interval * 1000) {
                allowed = true;
            }
        }
        return allowed;
    }

    /**
     * Same rule for backpack items, except that insufficient stock returns false, so nothing is
     * sent.
     */
    private boolean canSendBackpack(int sendCount, int clickCount) {
        boolean allowed = false;
        if (sendCount > 0 && clickCount > 0 && backpackGift != null && Gift.isValid(backpackGift.gift)) {
            if (!BackpackManager.getInstance().hasEnough(this.sendCount, backpackGift)) {
                return false;
            }
            long now = System.currentTimeMillis();
            long delay = now - lastSendTime;
            if (stopped || sendCount >= ClientConfigManager.getInstance().getConfig().small_gift_send_count || delay >= ClientConfigManager.getInstance().getConfig().small_gift_send_interval * 1000) {
                allowed = true;
            }
        }
        return allowed;
    }

    private boolean canSend(int sendCount, int clickCount) {
        if (tabIndex != -1) {
            return canSendSmallGift(sendCount, clickCount);
        } else {
            return canSendBackpack(sendCount, clickCount);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showGiftInfo(Gift gift) {
        if (this.gift == gift) {
            return;
        }

        markStopped();
        this.gift = gift;

        //name
        if (!StringUtils.isEmpty(gift.displayName)) {
            nameText.setVisibility(View.VISIBLE);
            nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gift_info_diamond_icon, 0, 0, 0);
            // The relative variant puts the icon at the start edge in right-to-left layouts; it
            // exists only from API 17.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.gift_info_diamond_icon, 0, 0, 0);
            }
            nameText.setText(gift.displayName);
        } else {
            nameText.setVisibility(View.GONE);
        }
        //Description
        descText.setText("");
        if (GiftSticker.isValid(gift.sticker)) {
            if (!StringUtils.isEmpty(gift.previewExplaination)) {
                descText.setText(gift.previewExplaination + "\n" + ResUtils.getString(R.string.Live_GiftTime));
            } else {
                descText.setText(ResUtils.getString(R.string.Live_GiftTime));
            }
        } else {
            if (!StringUtils.isEmpty(gift.previewExplaination)) {
                descText.setText(gift.previewExplaination);
            }
        }
        if (!StringUtils.isEmpty(gift.previewExplaination) || GiftSticker.isValid(gift.sticker)) {
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.GONE);
        }

        //Background
        //无名字 无描述  无sticker 的隐藏背景
        if (!StringUtils.isEmpty(gift.displayName) || !StringUtils.isEmpty(gift.previewExplaination) || GiftSticker.isValid(gift.sticker)) {
            descBackground.setVisibility(View.VISIBLE);
            //lock gift or lottery use activity background  有锁或能抽奖的用活动背景
            if (gift.isLottery() || gift.isLock == 1) {
                descBackground.setBackgroundResource(R.drawable.bg_gift_lottery);
                lotteryIcon.setVisibility(View.VISIBLE);
                //Lottery
                if (gift.isLottery()) {
                    AppRequestBuilder<Drawable> builder = GlideHelper.with(getContext()).load(R.drawable.ic_gift_lottery);
                    builder.dontAnimate();
                    builder.into(lotteryIcon);
                } else {
                    AppRequestBuilder<Drawable> builder = GlideHelper.with(getContext()).load(R.drawable.ic_gift_lock);
                    builder.dontAnimate();
                    builder.into(lotteryIcon);
                    String EVENT_ID_CLICK_WHEEL_BUTTON = "click_giftboard_wheel_button";
                    Logger.onEvent("turntable", EVENT_ID_CLICK_WHEEL_BUTTON);
                }
                descText.setTextColor(Color.WHITE);
                // The icon hides the dialog before handing it to selectCallback; the event is
                // logged only when a callback is set.
                lotteryIcon.setOnClickListener(v -> {
                    hide();
                    if (selectCallback != null) {
                        selectCallback.invoke(GiftDialog.this);
                        String EVENT_ID_ENTER_PACKAGE = "click_giftboard_button";
                        Logger.onEvent("turntable", EVENT_ID_ENTER_PACKAGE);
                    }
                });
            } else {
                descBackground.setBackgroundResource(R.drawable.bg_gift_desc);
                descText.setTextColor(Color.parseColor("#c7c7d8"));
                lotteryIcon.setVisibility(View.GONE);
                lotteryIcon.setImageResource(0);
            }
        } else {
            descBackground.setVisibility(View.GONE);
        }

        //Button
        if (this.gift.isBigGift()) {
            giftNumText.setVisibility(View.GONE);
            sendButton.setBackgroundResource(R.drawable.button_large_gift_tab);
        } else {
            giftNumText.setVisibility(View.VISIBLE);
            sendButton.setBackgroundResource(R.drawable.button_gift_tab);
        }
        //Lock Gift Disable button
        if (this.gift.isLock == 1) {
            sendButton.setEnabled(false);
            giftNumText.setVisibility(View.GONE);
            sendButton.setBackgroundResource(R.drawable.button_large_gift_tab);
        } else {
            sendButton.setEnabled(true);
        }
        resetSendState();
    }

    /**
     * Replaces the selection without updating the info panel or the combo state.
     */
    private void setBackpackGift(BackpackGiftData data) {
        backpackGift = data;
    }

    /**
     * Shows a toast and returns false when the item does not have giftNum units.
     */
    public boolean checkBackpackGift(int giftNum, BackpackGiftData gift) {
        if (!BackpackManager.getInstance().hasEnough(giftNum, gift)) {
            ToastUtils.showToast(ResUtils.getString(R.string.Live_NoGift));
            return false;
        }
        return true;
    }

    /**
     * Sends a batch of sendCount gifts, with times as its combo position. After a backpack send,
     * an item whose count is 0 or less is cleared from the view, the field and the adapter
     * selection, so it cannot be sent again.
     */
    private void sendWithCount(int sendCount, int times) {
        if (tabIndex != -1) {
            GiftManager.getInstance().sendGift(gift, sendCount, times, senderUid);
        } else {
            GiftManager.getInstance().sendBackpackGift(backpackGift, sendCount, times, senderUid);
            if (backpackGift != null && backpackGift.count <= 0) {
                resetBackpackView();
                backpackGift = null;
                if (pagerAdapter != null) {
                    pagerAdapter.clearSelection();
                }
            }
        }
    }

    /**
     * Adds show_id and room_id to the URL when a valid current show exists, then opens it from the
     * host activity.
     */
    public void openUrl(String url) {
        Show show = LiveManager.getInstance().getCurrentShow();
        HashMap<String, String> params = new HashMap<>();
        if (Show.isValid(show)) {
            params.put("show_id", show.showId);
            params.put("room_id", show.roomId);
        }
        String fullUrl = URLCreator.createUrl(url, null, params);
        OpenUrlHandler.openUrl(fullUrl, findActivity());
    }

    /**
     * Null or empty lists are ignored; otherwise the first user becomes the preselected uid.
     */
    public void setUsers(List<User> userList) {
        if (userList == null || userList.isEmpty()) {
            return;
        }
        this.userList = userList;
        senderUid = this.userList.get(0).uid;
    }

    /**
     * Walks the ContextWrapper chain down to the first Activity, returning null if none is found.
     */
    public Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @SuppressLint("SetTextI18n")
    private void showBackpackInfo(BackpackGiftData sel) {
        if (backpackGift == sel) {
            return;
        }

        markStopped();
        backpackGift = sel;
        //name
        if (!StringUtils.isEmpty(sel.displayName)) {
            nameText.setVisibility(View.VISIBLE);
            nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gift_info_diamond_icon, 0, 0, 0);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.gift_info_diamond_icon, 0, 0, 0);
            }
            nameText.setText(sel.displayName);
        } else {
            nameText.setVisibility(View.GONE);
        }

        //Description
        if (!StringUtils.isEmpty(sel.description)) {
            descText.setText(sel.description);
        }
        if (backpackGift.isPermanent == 1 && backpackGift.isLimited == 0) {
            if (!StringUtils.isEmpty(sel.description)) {
                descText.setText(sel.description + "\n" + ResUtils.getString(R.string.Live_Permanent));
            } else {
                descText.setText(ResUtils.getString(R.string.Live_Permanent));
            }
        } else {
            if (!StringUtils.isEmpty(sel.description)) {
                String duration = "";
                if (backpackGift.type != 0) {
                    duration = TimeFormatUtils.formatCountdownShort(backpackGift.getFinalEndTime());
                } else {
                    duration = TimeFormatUtils.formatFullDate(backpackGift.getFinalEndTime());
                }
                descText.setText(sel.description + "\n" + duration);
            } else {
                descText.setText(TimeFormatUtils.formatCountdownShort(backpackGift.getFinalEndTime()));
            }
        }
        descText.setVisibility(View.VISIBLE);

        //Background
        descBackground.setVisibility(View.VISIBLE);
        descBackground.setBackgroundResource(R.drawable.bg_gift_desc);
        lotteryIcon.setVisibility(View.GONE);
        lotteryIcon.setImageResource(0);
        if (backpackGift.gift != null && backpackGift.gift.isBigGift()) {
            giftNumText.setVisibility(View.GONE);
            sendButton.setBackgroundResource(R.drawable.button_large_gift_tab);
        } else {
            giftNumText.setVisibility(View.VISIBLE);
            sendButton.setBackgroundResource(R.drawable.button_gift_tab);
        }
        sendButton.setEnabled(true);
        resetSendState();
    }
}
