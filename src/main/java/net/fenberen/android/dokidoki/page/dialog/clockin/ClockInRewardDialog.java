/*
 * Shows the outcome of today's sign-in: the day number, a gold or experience amount with its
 * image, an optional extra link button and a styled OK button. The constructor stores the result
 * and day index, inflates the layout, wires the buttons and binds once, with no later rebind.
 * bindReward reads result's fields directly, so the result must be non-null. Both buttons dismiss
 * the dialog; the extra button first opens its URL through OpenUrlHandler.
 */
package net.fenberen.android.dokidoki.page.dialog.clockin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.widget.ProTextView;

@SuppressLint("SetTextI18n")
public final class ClockInRewardDialog extends AppCompatDialog {
    private final ClockInTodayResult result;
    /**
     * A zero-based day index: it is shown as "DAY n+1", and the value 6 selects the seventh-day
     * images.
     */
    private final int dayIndex;
    /**
     * The extra-link handler casts this to BaseActivity, so only a BaseActivity works there.
     */
    private Activity activity;

    public ClockInRewardDialog(Activity mContext, ClockInTodayResult result, int index) {
        super(mContext, 2131886736);
        this.activity = mContext;
        this.result = result;
        this.dayIndex = index;
        setContentView(2131493292);
        setCancelable(true);
        // Unlike ClockInDialog, a touch outside closes this dialog.
        setCanceledOnTouchOutside(true);
        initViews();
        bindReward();
    }

    public final void initViews() {
        ((ProTextView) findViewById(R.id.btnOk)).setOnClickListener(view -> dismiss());
        ((LinearLayout) findViewById(R.id.btnExtra)).setOnClickListener(view -> {
            // With no extra URL the tap does nothing and the dialog stays open.
            if (result != null && !TextUtils.isEmpty(result.extraOpenUrl)) {
                OpenUrlHandler.openMainWithUrl(result.extraOpenUrl,
                        (BaseActivity) activity);
                dismiss();
            }
        });
    }

    private void startLightAnimation() {
        // Rotates the light from 0° to 359° around the view's own centre (0.5 of its width and of
        // its height).
        RotateAnimation animation = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        // With the set's interpolator shared (true), the linear interpolator gives a constant
        // speed of one turn every 4000 ms, restarting without end.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(animation);
        animationSet.setDuration(4000);
        ((ImageView) findViewById(R.id.ivReceiveLight)).startAnimation(animationSet);
    }

    private void bindReward() {
        ((TextView) findViewById(R.id.mTvReceiveDayCount)).setText("DAY " + (dayIndex + 1));

        // Only the "gold" and "experience" types set the count and image; any other type leaves
        // those views at the layout's defaults, though the light, extra and OK sections below are
        // still bound.
        if ("gold".equals(result.type)) {
            if (result.anniversary == 1) {
                // The anniversary text is the amount followed by "x2", with only the last two
                // characters coloured. For gold 50 the text is "50x2", and the span covers indices
                // 2 to 4, that is "x2".
                String needColorText = result.gold + "x2";
                SpannableString ss = new SpannableString(needColorText);
                ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#fa4c78"));
                ss.setSpan(colorSpan1,
                        needColorText.length() - 2,
                        needColorText.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView) findViewById(R.id.tv_receive_reward_count)).setText(ss);
                ((TextView) findViewById(R.id.tv_receive_reward_tip)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.tv_receive_reward_count)).setText("\u00d7\uFE0F" + result.gold);
                ((TextView) findViewById(R.id.tv_receive_reward_tip)).setVisibility(View.GONE);
            }
            // The seventh day (index 6) uses the big image. When newSignIn == 1 it also sets a
            // background and reveals the extra-item row with a count of 1.
            if (dayIndex == 6) {
                ((ImageView) findViewById(R.id.ivReceiveReward)).setImageResource(R.drawable.clock_in_popup_biggold);
                if (result.newSignIn == 1) {
                    ((ImageView) findViewById(R.id.ivReceiveReward)).setBackgroundResource(2131233075);
                    ((LinearLayout) findViewById(R.id.llReceiveRewardItemExtra)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_receive_reward_extra_count)).setText("\u00d7\uFE0F1");
                }
            } else {
                ((ImageView) findViewById(R.id.ivReceiveReward)).setImageResource(R.drawable.clock_in_popup_gold);
            }
        } else if ("experience".equals(result.type)) {
            if (result.anniversary == 1) {
                // Same colouring as the gold branch, using the experience amount.
                String needColorText = result.experience + "x2";
                SpannableString ss = new SpannableString(needColorText);
                ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#fa4c78"));
                ss.setSpan(colorSpan1,
                        needColorText.length() - 2,
                        needColorText.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView) findViewById(R.id.tv_receive_reward_count)).setText(ss);
                ((TextView) findViewById(R.id.tv_receive_reward_tip)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.tv_receive_reward_count)).setText("\u00d7\uFE0F" + result.experience);
                ((TextView) findViewById(R.id.tv_receive_reward_tip)).setVisibility(View.GONE);
            }
            // Same seventh-day handling as gold, with the big experience image.
            if (dayIndex == 6) {
                ((ImageView) findViewById(R.id.ivReceiveReward)).setImageResource(R.drawable.clock_in_popup_bigexp);
                if (result.newSignIn == 1) {
                    ((ImageView) findViewById(R.id.ivReceiveReward)).setBackgroundResource(2131233075);
                    ((LinearLayout) findViewById(R.id.llReceiveRewardItemExtra)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_receive_reward_extra_count)).setText("\u00d7\uFE0F1");
                }
            } else {
                ((ImageView) findViewById(R.id.ivReceiveReward)).setImageResource(R.drawable.clock_in_popup_exp);
            }
        }

        // The light is shown and spun only when newSignIn is not 1; otherwise it is hidden and
        // never animated.
        if (result.newSignIn != 1) {
            ((ImageView) findViewById(R.id.ivReceiveLight)).setVisibility(View.VISIBLE);
            startLightAnimation();
        } else {
            ((ImageView) findViewById(R.id.ivReceiveLight)).setVisibility(View.GONE);
        }

        // An empty or null extra makes the button INVISIBLE rather than GONE, so it still takes up
        // its space in the layout.
        if (!TextUtils.isEmpty(result.extra)) {
            ((LinearLayout) findViewById(R.id.btnExtra)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvReceiveExtra)).setText(result.extra);
        } else {
            ((LinearLayout) findViewById(R.id.btnExtra)).setVisibility(View.INVISIBLE);
        }
        // Only hasSigned values 1 and 0 restyle the OK button; any other value keeps the layout's
        // background and label.
        if (result.hasSigned == 1) {
            ((ProTextView) findViewById(R.id.btnOk)).setBackgroundResource(2131231107);
            ((ProTextView) findViewById(R.id.btnOk)).setText(2131821416);
        } else if (result.hasSigned == 0) {
            ((ProTextView) findViewById(R.id.btnOk)).setBackgroundResource(2131231106);
            ((ProTextView) findViewById(R.id.btnOk)).setText(2131820795);
        }
    }
}
