/*
 * A gift entry built in code from an image, a count badge and a caption label, driven by
 * NewUserGiftReward data passed to updateReward. When gifts are pending it shows the count and an
 * open-gift caption. Otherwise, when nextGiftTimes is positive, countdownTask runs on the handler
 * every 500 ms, writing the remaining time into the label until the deadline passes, and then
 * posts GiftStateEvent. Attaching restarts the countdown and registers for live events; detaching
 * unregisters, cancels the task and drops the handler. GiftRewardCountEvent hides both labels, and
 * a click opens NewUserGiftDialog with the current reward.
 */
package net.fenberen.android.dokidoki.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import logging.log.Logger2;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.AnalyticsTracker;
import net.fenberen.android.dokidoki.bean.NewUserGift;
import net.fenberen.android.dokidoki.bean.NewUserGiftReward;
import net.fenberen.android.dokidoki.gift.DeviceScreenUtils;
import net.fenberen.android.dokidoki.module.popup.newusergift.GiftRewardCountEvent;
import net.fenberen.android.dokidoki.module.popup.newusergift.GiftStateEvent;
import net.fenberen.android.dokidoki.module.popup.newusergift.NewUserGiftDialog;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewUserGiftView extends RelativeLayout implements View.OnClickListener {

    /**
     * Deadline in epoch seconds, kept across updates. It starts at 0, so the first update with a
     * positive nextGiftTimes always sets it.
     */
    private long nextGiftTimestamp;
    private TextView badgeText;
    private TextView countdownText;
    private SimpleDraweeView giftImage;
    private int padding;
    private NewUserGiftReward reward;
    /**
     * Created at construction, nulled on detach and recreated on attach. updateReward checks it
     * for null because it can be called while the view is detached.
     */
    private Handler handler = new Handler();
    private NewUserGiftDialog dialog;

    public NewUserGiftView(Context context) {
        super(context);
        initViews();
    }

    public NewUserGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode())
            return;
        if (handler == null) {
            handler = new Handler();
        }
        // Resumes only when the reward has a positive nextGiftTimes. It reuses the stored
        // deadline, so time spent detached still counts down.
        if (reward != null && reward.reward != null && reward.reward.nextGiftTimes > 0) {
            handler.post(countdownTask);
        }
        EventManager.registerLiveEvent(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode())
            return;
        EventManager.unregisterLiveEvent(this);
        // Callbacks must be removed before nulling the handler, because a pending tick calls
        // handler.postDelayed.
        handler.removeCallbacks(countdownTask);
        handler = null;
    }

    private void initViews() {
        if (isInEditMode())
            return;
        // 4 dp, used for the badge's horizontal padding and for its top and right margins.
        padding = DeviceScreenUtils.dpToPx(getContext(), 4);

        giftImage = new SimpleDraweeView(getContext());
        ImageManager.loadImageToView(R.drawable.new_user_gift_icon, giftImage);
        giftImage.setId(R.id.new_user_gift_image);
        // The gift image is an 86 dp square centered in this layout; the badge and label are
        // positioned relative to its id.
        RelativeLayout.LayoutParams giftParams = new RelativeLayout.LayoutParams(isInEditMode() ? 42 : DisplayUtils.dpToPx(86), !isInEditMode() ? DisplayUtils.dpToPx(86) : 42);
        giftParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(giftImage, giftParams);

        badgeText = new TextView(getContext());
        badgeText.setTextColor(Color.WHITE);
        badgeText.setBackgroundResource(R.drawable.badge_item_child_bg);
        badgeText.setGravity(Gravity.CENTER);
        badgeText.setTextSize(12);
        badgeText.setPadding(padding, 0, padding, 0);
        badgeText.getPaint().setFakeBoldText(true);
        badgeText.setId(R.id.new_user_gift_num);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the badge to the image's top-right corner, inset by padding on both sides.
        badgeParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.new_user_gift_image);
        badgeParams.addRule(RelativeLayout.ALIGN_TOP, R.id.new_user_gift_image);
        badgeParams.topMargin = badgeParams.rightMargin = padding;
        addView(badgeText, badgeParams);
        badgeText.setVisibility(GONE);

        countdownText = new TextView(getContext());
        countdownText.setId(R.id.new_user_gift_ctd);
        countdownText.setTextSize(12);
        countdownText.setTextColor(Color.WHITE);
        countdownText.getPaint().setFakeBoldText(true);
        LayoutParams countdownParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countdownParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Centers the label horizontally along the bottom edge of the image.
        countdownParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.new_user_gift_image);
        addView(countdownText, countdownParams);
        countdownText.setVisibility(GONE);

        setOnClickListener(this);
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            long currentTimestamp = System.currentTimeMillis() / 1000;
            // Comparison is in whole seconds. Once the deadline is reached the task posts
            // GiftStateEvent and does not reschedule itself, which ends the loop.
            if (nextGiftTimestamp <= currentTimestamp) {
                Logger2.debug("NewUserGiftView countdown finish");
                EventManager.postDefaultEvent(new GiftStateEvent());
                return;
            }
            Logger2.debug("NewUserGiftView countdown seconds:" + (nextGiftTimestamp - currentTimestamp));
            countdownText.setVisibility(VISIBLE);
            countdownText.setText(TimeFormatUtils.formatMinutesSeconds(nextGiftTimestamp - currentTimestamp));
            badgeText.setVisibility(GONE);
            // A 500 ms tick keeps the displayed seconds at most half a second behind.
            handler.postDelayed(countdownTask, 500);
        }
    };

    public void updateReward(NewUserGiftReward reward) {
        this.reward = reward;
        if (this.reward == null || this.reward.reward == null) {
            return;
        }

        Logger2.debug("NewUserGiftView update, giftCount:" + reward.reward.giftCount + " nextCountDown:" + reward.reward.nextGiftTimes + " currentDay:" + reward.reward.currentDay);
        if (handler != null) {
            // Cancels any pending tick so only one countdown loop runs after the update.
            handler.removeCallbacks(countdownTask);
        }
        refreshGiftTimestamps();
        // Pending gifts take priority: the badge count and caption are shown, and no countdown is
        // started.
        if (this.reward.reward.giftCount > 0) {
            badgeText.setVisibility(VISIBLE);
            badgeText.setText(String.valueOf(this.reward.reward.giftCount));
            countdownText.setText(ResUtils.getString(R.string.live_open_gift_bubble));
            countdownText.setVisibility(VISIBLE);
        } else {
            if (reward.reward.nextGiftTimes > 0) {
                long currentTimestamp = System.currentTimeMillis() / 1000;
                long localNextGiftTimestamp = currentTimestamp + this.reward.reward.nextGiftTimes; // next gift seconds remains
                // The deadline only moves earlier unless it has already passed. Example: stored
                // 1000, now 900. If nextGiftTimes is 150, local is 1050, so 1000 is kept. If
                // nextGiftTimes is 50, local is 950, so the deadline becomes 950.
                if (currentTimestamp > nextGiftTimestamp || localNextGiftTimestamp < nextGiftTimestamp) {
                    nextGiftTimestamp = localNextGiftTimestamp; // Reset when the countdown has ended or the new deadline is earlier
                }
                if (handler != null) {
                    handler.post(countdownTask);
                }
            } else {
                countdownText.setVisibility(GONE);
            }
            badgeText.setVisibility(GONE);
        }
    }

    /**
     * Lays the current day's unclaimed gifts (status 0) end to end in milliseconds, starting now,
     * and marks every other day's gifts as not current without touching their times. Example:
     * durations of 60 s and 120 s starting at T give T to T+60000, then T+60000 to T+180000.
     * startTimestamp carries across all three loops, but only the list matching currentDay 1, 2 or
     * 3 advances it.
     */
    private void refreshGiftTimestamps() {
        long startTimestamp = System.currentTimeMillis();
        if (this.reward == null || this.reward.reward == null) {
            return;
        }
        if (this.reward.reward.firstDay != null) {
            boolean isCurrentDay = this.reward.reward.currentDay == 1;
            for (NewUserGift gift : this.reward.reward.firstDay) {
                gift.isCurrentDay = isCurrentDay;
                if (gift.isCurrentDay && gift.status == 0) {
                    gift.startTimestamp = startTimestamp;
                    startTimestamp += gift.duration * 1000;
                    gift.endTimestamp = startTimestamp;
                }
            }
        }
        if (this.reward.reward.secondDay != null) {
            boolean isCurrentDay = this.reward.reward.currentDay == 2;
            for (NewUserGift gift : this.reward.reward.secondDay) {
                gift.isCurrentDay = isCurrentDay;
                if (gift.isCurrentDay && gift.status == 0) {
                    gift.startTimestamp = startTimestamp;
                    startTimestamp += gift.duration * 1000;
                    gift.endTimestamp = startTimestamp;
                }
            }
        }
        if (this.reward.reward.thirdDay != null) {
            boolean isCurrentDay = this.reward.reward.currentDay == 3;
            for (NewUserGift gift : this.reward.reward.thirdDay) {
                gift.isCurrentDay = isCurrentDay;
                if (gift.isCurrentDay && gift.status == 0) {
                    gift.startTimestamp = startTimestamp;
                    startTimestamp += gift.duration * 1000;
                    gift.endTimestamp = startTimestamp;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUserGiftReceiveSuccessEvent(GiftRewardCountEvent event) {
        // The badgeText check covers edit mode, where initViews returns before creating the views.
        if (event.isValid() && badgeText != null) {
            Logger2.debug("NewUserGiftView gift received");
            // Events are delivered only between registration on attach and unregistration on
            // detach, and the handler is non-null throughout that window.
            handler.removeCallbacks(countdownTask);
            // Writes into the shared reward object, so a later click opens the dialog with zero
            // pending gifts.
            reward.reward.giftCount = 0;
            badgeText.setVisibility(GONE);
            countdownText.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Requires the view's context to be an Activity, because the cast throws otherwise.
        dialog = new NewUserGiftDialog((Activity) getContext(), reward);
        dialog.show();
        AnalyticsTracker.track("new_user_reward_click");
    }
}
