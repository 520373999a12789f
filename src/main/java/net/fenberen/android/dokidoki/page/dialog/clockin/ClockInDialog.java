/*
 * Shows the user's daily sign-in calendar as a full-width dialog pinned to the top of the screen.
 * The caller passes in data through setClockInData, which binds the date summary and builds the
 * reward grid. The pick-up button calls the sign-in API for the current user. On success it
 * refreshes the user's info, opens ClockInRewardDialog and closes itself. todayRewardIndex and
 * shareInfo are filled by bindDateInfo and read later by claimReward and the share button, so
 * setClockInData should run before either tap.
 */
package net.fenberen.android.dokidoki.page.dialog.clockin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.item.choice.ItemHelper;
import net.fenberen.android.dokidoki.page.live.dialog.ShareLotteryDialog;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProImageView;
import net.fenberen.android.lib_core.widget.ProTextView;

public final class ClockInDialog extends AppCompatDialog {
    private Activity activity;
    /**
     * Holds only the most recent share dialog, because each share tap creates a new one; back
     * press and the date-layout tap only reach this instance.
     */
    private ShareLotteryDialog shareDialog;
    private ShareHelper.ShareInfo shareInfo;
    /**
     * Stays 0 until bindDateInfo runs with a non-null dateRange; claimReward passes it to the
     * reward dialog as the day index.
     */
    private int todayRewardIndex;

    public ClockInDialog(Activity mContext) {
        super(mContext, 2131886736);
        this.activity = mContext;
        setContentView(2131493008);
        // Outside touches do not close the dialog, but back still does, through onBackPressed
        // below.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        initViews();

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // With top-right gravity, zero offsets and MATCH_PARENT width, the window spans the top
        // edge, and its height follows the content.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        wlp.x = 0;
        wlp.y = 0;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.alpha = 1f;
        wlp.windowAnimations = 0;
        window.setAttributes(wlp);
    }

    public final void initViews() {
        // Created once per initViews call; bindDateInfo later writes signInDays into it, so a
        // share opened after binding carries the current count.
        shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.SIGN_IN, ShareHelper.SharePlatform.TWITTER);
        ((ProTextView) findViewById(R.id.mPickUpBtn)).setOnClickListener(view -> claimReward());
        ((ProImageView) findViewById(R.id.mShareBtn)).setOnClickListener(v -> {
            shareDialog = new ShareLotteryDialog(activity, shareInfo);
            shareDialog.show();
        });

        ((RelativeLayout) findViewById(R.id.mDateLayout)).setOnClickListener(view -> {
            // Hides the share dialog first so it does not stay on screen after this one closes.
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.hide();
            }
            dismiss();
        });
    }

    @Override
    public void onBackPressed() {
        // A first back press closes an open share dialog; the next one falls through to the
        // default handling, which cancels because setCancelable(true).
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.hide();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindDateInfo(ClockInDateInfoBean data) {
        if (data == null) {
            return;
        }
        // The resource's format placeholder is filled with signInDays.
        String clockInDayString = ResUtils.getString(2131820659);
        ((TextView) findViewById(R.id.mShareButtonInfoTv)).setText(String.format(clockInDayString, data.signInDays));
        // Without a dateRange only the day count is set; the tip, button label, date text,
        // todayRewardIndex and shareInfo.signInDays keep their earlier values.
        if (data.dateRange == null) {
            return;
        }
        // Only anniversary == 1 shows the tip and switches the button label; any other value hides
        // the tip.
        if (data.anniversary == 1) {
            ((TextView) findViewById(R.id.mClockInTipTv)).setVisibility(View.VISIBLE);
            ((ProTextView) findViewById(R.id.mPickUpBtn)).setText(2131822745);
        } else {
            ((TextView) findViewById(R.id.mClockInTipTv)).setVisibility(View.GONE);
            ((ProTextView) findViewById(R.id.mPickUpBtn)).setText(2131820795);
        }
        ((TextView) findViewById(R.id.mClockInDateTv)).setText(data.dateRange.startDate + "~" + data.dateRange.endDate);
        todayRewardIndex = data.todayRewardIndex;
        shareInfo.signInDays = data.signInDays;
    }

    private void showPickUpLoading() {
        // Both views are looked up and null-checked before use; the button is dimmed to 0.7 alpha
        // while the spinner shows.
        if (findViewById(R.id.mPickUpBtn) != null && findViewById(R.id.mPickUpLoading) != null) {
            ((ProTextView) findViewById(R.id.mPickUpBtn)).setAlpha(0.7f);
            ((ProgressBar) findViewById(R.id.mPickUpLoading)).setVisibility(View.VISIBLE);
        }
    }

    private void showCalendar(List<? extends RewardItemCell> itemList) {
        // Every call builds a new adapter and layout manager, so calling setClockInData again
        // rebuilds the grid.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(itemList, new ClockInAdapterListener());
        // Four columns, where position 6 spans two. With seven cells, positions 0–3 fill the first
        // row, and positions 4, 5 and 6 (2 columns) fill the second, so the seventh cell is double
        // width.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        layoutManager.setSpanSizeLookup(new ClockInSpanSizeLookup());
        ((RecyclerView) findViewById(R.id.mCalendarRecycler)).setLayoutManager(layoutManager);
        ((RecyclerView) findViewById(R.id.mCalendarRecycler)).setAdapter(adapter);
    }

    public final void setClockInData(ClockInDateInfoBean data) {
        // A logged-out user gets nothing bound, and the layout keeps its defaults.
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        if (!ClockInDateInfoBean.Companion.isValid(data)) {
            return;
        }
        bindDateInfo(data);
        // Uses data.todayRewardIndex directly, so the grid marks today even when bindDateInfo
        // returned early on a missing dateRange.
        ArrayList<RewardItemCell> rewardItems = ItemHelper.createClockInRewardItems(data.rewards, data.todayRewardIndex);
        showCalendar(rewardItems);
    }

    private void claimReward() {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        // The click is logged before the loading state is shown and the request is sent.
        Logger.onEvent("Alert", "click_reward");
        showPickUpLoading();
        DokiApi.getContinuousSignIn(AccountManager.getInstance().getCurrentUser().uid,
                new ApiCallback<ClockInTodayResult>() {
                    @Override
                    public void onSuccess(ClockInTodayResult clockInTodayResult) {
                        // Returns before any UI change, so on these paths the spinner and dimmed
                        // button stay as they are.
                        if (!ClockInTodayResult.isValid(clockInTodayResult) || activity.isFinishing()) {
                            return;
                        }
                        AccountManager.getInstance().refreshUserInfo();
                        // The reward dialog is shown on the activity before this dialog is
                        // dismissed.
                        ClockInRewardDialog dialog = new ClockInRewardDialog(activity, clockInTodayResult, todayRewardIndex);
                        dialog.show();
                        hidePickUpLoading();
                        dismiss();
                    }

                    @Override
                    public void onFail(Throwable t) {
                        // Loading is cleared on every failure. Only a StatusError with a non-empty
                        // message produces a toast; other errors end silently.
                        hidePickUpLoading();
                        if (t instanceof StatusError) {
                            StatusError error = (StatusError) t;
                            if (!TextUtils.isEmpty(error.getMessage())) {
                                String msg = error.getMessage() == null ? "" : error.getMessage();
                                ToastHelper.show(msg);
                            }
                        }
                    }
                });
    }

    private void hidePickUpLoading() {
        // Reverses showPickUpLoading: restores full alpha and hides the spinner.
        if (findViewById(R.id.mPickUpBtn) != null && findViewById(R.id.mPickUpLoading) != null) {
            ((ProTextView) findViewById(R.id.mPickUpBtn)).setAlpha(1.0f);
            ((ProgressBar) findViewById(R.id.mPickUpLoading)).setVisibility(View.GONE);
        }
    }
}
