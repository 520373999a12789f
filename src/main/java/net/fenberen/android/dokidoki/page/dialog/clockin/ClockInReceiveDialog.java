/*
 * Shows the reward just given for a daily clock-in: a day label, the reward amount and picture, an
 * optional extra link button and a confirm button whose look depends on whether the day is already
 * signed. The constructor sets the layout first, then wires clicks, starts an endless spin on a
 * light image and fills the views from the result, so every later findViewById call finds its
 * view.
 */
package net.fenberen.android.dokidoki.page.dialog.clockin;

import android.annotation.SuppressLint;
import android.app.Activity;
import androidx.appcompat.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.widget.ProTextView;

public final class ClockInReceiveDialog extends AppCompatDialog {
    private Activity activity;
    private final ClockInTodayResult clockInResult;
    /**
     * Zero-based position of today in the clock-in run; refreshViews shows it plus one and treats
     * 6 as the seventh-day reward with the bigger picture.
     */
    private final int todayRewardIndex;

    public ClockInReceiveDialog(Activity mContext, ClockInTodayResult mClockInResult, int mTodayRewardIndex) {
        super(mContext, R.style.doki_alert_dialog_style);
        this.activity = mContext;
        this.clockInResult = mClockInResult;
        this.todayRewardIndex = mTodayRewardIndex;
        setContentView(R.layout.layout_clock_in_receive);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setListeners();
        startLightAnimation();
        refreshViews();
    }

    public final void setListeners() {
        ((ProTextView) findViewById(R.id.btnOk)).setOnClickListener(it -> dismiss());

        ((LinearLayout) findViewById(R.id.btnExtra)).setOnClickListener(it -> {
            // Tapping the extra button does nothing while the result is null or its URL is null or
            // empty, so the dialog stays open in that case.
            if (clockInResult != null && !TextUtils.isEmpty(clockInResult.extraOpenUrl)) {
                // The activity given to the constructor must be a BaseActivity, or this cast
                // throws ClassCastException on tap; the dialog closes only after the URL has been
                // handed to the router.
                UrlRouter.open(clockInResult.extraOpenUrl, (BaseActivity) activity);
                dismiss();
            }
        });
    }

    private void startLightAnimation() {
        // Turns the light image about its own center from 0 to 359 degrees, restarting at 0 after
        // each turn and never stopping while the view is shown.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        // The set shares its linear interpolator with the rotation so the speed stays even, and
        // each full turn lasts 4000 ms.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(rotateAnimation);
        animationSet.setDuration(4000);
        ((ImageView) findViewById(R.id.ivReceiveLight)).startAnimation(animationSet);
    }

    /**
     * The day label comes from todayRewardIndex, so index 0 reads DAY 1 and index 6 reads DAY 7.
     */
    @SuppressLint("SetTextI18n")
    private void refreshViews() {
        ((TextView) findViewById(R.id.mTvReceiveDayCount)).setText("DAY " + (todayRewardIndex + 1));

        // Only the types gold and experience set the count and image; any other type leaves both
        // as the layout defines them.
        if ("gold".equals(clockInResult.type)) {
            ((TextView) findViewById(R.id.tv_receive_reward_count)).setText("×️" + clockInResult.gold);
            // Index 6, the seventh day, gets the larger gold picture; days one to six get the
            // normal one.
            if (todayRewardIndex == 6) {
                ((ImageView) findViewById(R.id.ivReceiveReward)).setImageResource(R.drawable.clock_in_popup_biggold);
            } else {
                ((ImageView) findViewById(R.id.ivReceiveReward)).setImageResource(R.drawable.clock_in_popup_gold);
            }
        } else if ("experience".equals(clockInResult.type)) {
            ((TextView) findViewById(R.id.tv_receive_reward_count)).setText("×️" + clockInResult.experience);
            // Same seventh-day rule as for gold, applied to the experience pictures.
            if (todayRewardIndex == 6) {
                ((ImageView) findViewById(R.id.ivReceiveReward)).setImageResource(R.drawable.clock_in_popup_bigexp);
            } else {
                ((ImageView) findViewById(R.id.ivReceiveReward)).setImageResource(R.drawable.clock_in_popup_exp);
            }
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no extra
        // text.
        if (!TextUtils.isEmpty(clockInResult.extra)) {
            ((LinearLayout) findViewById(R.id.btnExtra)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvReceiveExtra)).setText(clockInResult.extra);
        } else {
            ((LinearLayout) findViewById(R.id.btnExtra)).setVisibility(View.INVISIBLE);
        }

        // hasSigned 1 shows a gray button with Level_Received and 0 the active button with
        // Common_Receive; any other value keeps the layout's look. In every case the button only
        // dismisses.
        if (clockInResult.hasSigned == 1) {
            ((ProTextView) findViewById(R.id.btnOk)).setBackgroundResource(R.drawable.clock_in_button_gray);
            ((ProTextView) findViewById(R.id.btnOk)).setText(R.string.Level_Received);
        } else if (clockInResult.hasSigned == 0) {
            ((ProTextView) findViewById(R.id.btnOk)).setBackgroundResource(R.drawable.clock_in_button);
            ((ProTextView) findViewById(R.id.btnOk)).setText(R.string.Common_Receive);
        }
    }
}
