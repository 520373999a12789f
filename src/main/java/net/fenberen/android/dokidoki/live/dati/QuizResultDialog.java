/*
 * Shows the full-screen quiz result, with the layout chosen by resultState, a value from 0 to 7.
 * setResultState stores the state and calls show, which runs applyResultState after super.show.
 * That method starts from resetLayout or showLateLayout, adjusts single views and logs an event.
 * trackingNames turns the state into the word used in share event names. Share icons go through
 * shareToPlatform. It may first report the result to the server when the auto-share toggle is
 * selected, then starts the share and dismisses. The action button acts only in state 4, where it
 * requests a follow.
 */
package net.fenberen.android.dokidoki.live.dati;

import android.content.ActivityNotFoundException;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.live.dati.bean.FullScreenDialog;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.ResUtils;

public class QuizResultDialog extends FullScreenDialog implements View.OnClickListener {

    private ImageView ivRule;
    private ImageView ivClose;
    private TextView tvIncome;
    private ImageView ivResultIcon;
    private Space spaceTop;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvScore;
    private Button btnAction;
    private TextView tvDescription;
    private TextView tvHint;
    private ImageView ivTwitter;
    private ImageView ivFacebook;
    private ImageView ivLine;
    private TextView tvAutoShare;

    protected int resultState;
    /**
     * Maps 0, 1, 6 and 7 to "wrong", 4 and 5 to "late", 3 to "allright" and 2 to "final". A state
     * outside 0 to 7 yields null, which gives event names such as "click_null_share".
     */
    private Map<Integer, String> trackingNames = new HashMap<>();

    public QuizResultDialog(BaseActivity activity) {
        super(activity);
        trackingNames.put(0, "wrong");
        trackingNames.put(1, "wrong");
        trackingNames.put(4, "late");
        trackingNames.put(5, "late");
        trackingNames.put(3, "allright");
        trackingNames.put(2, "final");
        trackingNames.put(6, "wrong");
        trackingNames.put(7, "wrong");
    }

    private void requestReward() {
        // Returns at once when loginDefault returns true.
        if (AccountManager.getInstance().loginDefault()) {
            return;
        }
        // Disabled to block repeated taps. It is re-enabled only on failure; after success it
        // stays disabled with a new label.
        btnAction.setEnabled(false);
        DokiApi.getDatiFollowQuizRoom(new ApiCallback<Object>() {

            @Override
            public boolean allowResponse() {
                // Makes the response depend on whether the dialog is still showing.
                return isShowing();
            }

            @Override
            public void onSuccess(Object response) {
                btnAction.setText(2131820712);
                // Posts a PreNoticeEvent with the current live uid and true, so subscribers on the
                // default event bus learn of the follow.
                EventManager.postDefaultEvent(new PreNoticeEvent(LiveManager.getInstance().getCurrentUid(), true));
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastHelper.show(ResUtils.getString(2131820755));
                btnAction.setEnabled(true);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return 2131493298;
    }

    public void setDescription(String description) {
        // With null, the previous description stays; an empty string clears it.
        if (description == null) {
            return;
        }

        tvDescription.setText(description);
    }

    @Override
    public void initViews() {
        ivRule = (ImageView) findViewById(R.id.iv_rule);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvIncome = (TextView) findViewById(R.id.tv_income);
        ivResultIcon = (ImageView) findViewById(R.id.iv_result_icon);
        spaceTop = (Space) findViewById(R.id.space_top);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        tvScore = (TextView) findViewById(R.id.tv_score);
        btnAction = (Button) findViewById(R.id.btn_action);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        ivTwitter = (ImageView) findViewById(R.id.iv_twitter);
        ivFacebook = (ImageView) findViewById(R.id.iv_facebook);
        ivLine = (ImageView) findViewById(R.id.iv_line);
        tvAutoShare = (TextView) findViewById(R.id.tv_auto_share);

        ivRule.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvIncome.setOnClickListener(this);
        btnAction.setOnClickListener(this);
        ivTwitter.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivLine.setOnClickListener(this);
        tvAutoShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rule:
                CommonActivity.startWithUrl(activity, HttpURLCreator.createUrl("/webdoki/special/quiz_rule"));
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_income:
                CommonActivity.startWithFragment(activity, null, "IncomeFragment");
                break;
            case R.id.btn_action:
                // Other states give the action button no effect, even when it is visible.
                if (resultState == 4) {
                    requestReward();
                }
                break;
            case R.id.iv_facebook:
                trackShareClick("facebook");
                shareToPlatform(ShareHelper.SharePlatform.FACEBOOK);
                break;
            case R.id.iv_line:
                trackShareClick("line");
                shareToPlatform(ShareHelper.SharePlatform.LINE);
                break;
            case R.id.iv_twitter:
                trackShareClick("twitter");
                shareToPlatform(ShareHelper.SharePlatform.TWITTER);
                break;
            case R.id.tv_auto_share:
                tvAutoShare.setSelected(!tvAutoShare.isSelected());
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show so that the view fields are already assigned.
        applyResultState(resultState);
    }

    public void setResultState(int state) {
        resultState = state;
        show();
    }

    public void applyResultState(int state) {
        // resetLayout and showLateLayout set only some views. tvScore text and btnAction
        // visibility keep whatever an earlier call set, unless a case sets them itself. For
        // example, state 1 shows tvScore with its last text, usually from setScoreText.
        switch (state) {
            case 0:
                EventTracker2.getInstance().logEvent("qa_hunter", "count_alert_wrong");
                resetLayout();
                tvAutoShare.setSelected(false);
                break;
            case 1:
                EventTracker2.getInstance().logEvent("qa_hunter", "count_alert_wrong");

                resetLayout();
                tvScore.setVisibility(View.VISIBLE);

                // Auto-share starts selected only from 10 answered questions: 9 leaves it off and
                // 10 turns it on.
                if (QuizManager.getInstance().getAnswerCount() >= 10) {
                    tvAutoShare.setSelected(true);
                } else {
                    tvAutoShare.setSelected(false);
                }
                break;
            case 2:
                EventTracker2.getInstance().logEvent("qa_hunter", "count_alert_final_other");

                resetLayout();
                tvTitle.setText(2131821860);
                tvScore.setText(2131821858);
                tvScore.setVisibility(View.VISIBLE);
                tvAutoShare.setSelected(true);
                break;
            case 3:
                EventTracker2.getInstance().logEvent("qa_hunter", "count_alert_final_allright");

                // State 3 skips both base layouts and sets every view it relies on itself; the
                // title text and action button keep their previous values.
                ivRule.setVisibility(View.GONE);
                tvIncome.setVisibility(View.VISIBLE);
                ivResultIcon.setImageResource(R.drawable.dati_result_reward);
                ivResultIcon.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                tvSubtitle.setVisibility(View.VISIBLE);
                tvScore.setVisibility(View.GONE);
                tvDescription.setText(2131821863);
                tvDescription.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                tvAutoShare.setSelected(true);
                tvAutoShare.setVisibility(View.VISIBLE);

                spaceTop.setVisibility(View.GONE);

                break;
            case 4:
                EventTracker2.getInstance().logEvent("qa_hunter", "count_alert_late");
                // State 4 uses the late layout unchanged, with the action button that
                // requestReward serves.
                showLateLayout();
                break;
            case 5:
                EventTracker2.getInstance().logEvent("qa_hunter", "count_alert_late");

                showLateLayout();
                // State 5 starts from the late layout, then shows an icon, collapses the top space
                // and hides the action button.
                ivResultIcon.setImageResource(R.drawable.dati_started_hint_image);
                ivResultIcon.setVisibility(View.VISIBLE);
                spaceTop.setVisibility(View.GONE);
                tvTitle.setText(2131821857);
                tvScore.setText(2131821856);
                btnAction.setVisibility(View.GONE);
                break;
            case 6:
                EventTracker2.getInstance().logEvent("qa_hunter", "count_alert_wrong");
                resetLayout();
                tvTitle.setText(2131821860);
                break;
            case 7:
                EventTracker2.getInstance().logEvent("qa_hunter", "count_alert_wrong");

                resetLayout();
                tvScore.setVisibility(View.VISIBLE);

                if (QuizManager.getInstance().getAnswerCount() >= 10) {
                    tvAutoShare.setSelected(true);
                } else {
                    tvAutoShare.setSelected(false);
                }
                tvTitle.setText(2131821860);
                break;
        }
    }

    public void setScoreText(int score) {
        // The color span runs from index 0 over the score's digits plus one more character, so it
        // relies on the formatted text starting with the score. A score of 25 colors the first
        // three characters.
        SpannableString spannableString = new SpannableString(ResUtils.getString(2131821890, score));
        spannableString.setSpan(
                new ForegroundColorSpan(ResUtils.getColor(R.color.dati_share_hint_text)), 0, String.valueOf(score).length() + 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        tvScore.setText(spannableString);
    }

    void showLateLayout() {
        tvIncome.setVisibility(View.GONE);
        ivRule.setVisibility(View.GONE);
        ivResultIcon.setVisibility(View.GONE);
        spaceTop.setVisibility(View.VISIBLE);
        tvTitle.setText(2131821857);
        tvTitle.setVisibility(View.VISIBLE);
        tvSubtitle.setVisibility(View.GONE);
        tvScore.setText(2131821859);
        tvScore.setVisibility(View.VISIBLE);

        btnAction.setText(2131821855);
        btnAction.setVisibility(View.VISIBLE);

        tvHint.setVisibility(View.VISIBLE);
        tvAutoShare.setVisibility(View.GONE);
    }

    void resetLayout() {
        ivRule.setVisibility(View.VISIBLE);
        tvIncome.setVisibility(View.GONE);
        ivResultIcon.setImageResource(R.drawable.dati_error_revive);
        ivResultIcon.setVisibility(View.VISIBLE);
        spaceTop.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(2131821893);
        tvDescription.setVisibility(View.VISIBLE);
        tvSubtitle.setVisibility(View.GONE);
        tvScore.setVisibility(View.GONE);
        tvHint.setVisibility(View.VISIBLE);
        tvAutoShare.setVisibility(View.VISIBLE);
    }

    public void setSubtitleReward(int rewardDiamond) {
        String text = ResUtils.getString(2131821861, rewardDiamond);
        SpannableString spannableString = new SpannableString(text);
        // Styles the first occurrence of the number plus one following character. If the number
        // sits at index 4 as "300", the span covers 4 to 8. If the number is missing from the
        // text, the start is -1, which setSpan rejects.
        int startIndex = text.indexOf(String.valueOf(rewardDiamond));
        int endIndex = startIndex + String.valueOf(rewardDiamond).length() + 1;
        spannableString.setSpan(
                new ForegroundColorSpan(ResUtils.getColor(R.color.dati_share_hint_text)), startIndex, endIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(
                new AbsoluteSizeSpan(18, true), startIndex, endIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(
                new StyleSpan(Typeface.BOLD), startIndex, endIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvSubtitle.setText(spannableString);
    }

    void shareToPlatform(final ShareHelper.SharePlatform platform) {
        // The report is sent before the share starts and does not depend on whether the share
        // succeeds.
        if (tvAutoShare.isSelected()) {
            reportResult();
        }

        ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo(
                ShareHelper.ShareSource.DATI_INVITATION, platform);
        // Only state 3 switches to the win source and attaches the current show id.
        if (resultState == 3) {
            shareInfo.source = ShareHelper.ShareSource.DATI_INVITATION_WIN;
            shareInfo.showId = LiveManager.getInstance().getShowId();
        }
        ShareHelper.shareWithSubmitActions(shareInfo, new IShareListener() {
            @Override
            public void onError(Exception e) {
                // An ActivityNotFoundException means no installed activity can handle the share.
                // It gets its own toast and the "unavailable" result; any other error counts as
                // "fail".
                if (e instanceof ActivityNotFoundException) {
                    ToastHelper.show(ResUtils.getString(2131822086));
                    trackShareResult(platform.getPlatformName(), "unavailable");
                } else {
                    ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Tip_ShareFail));
                    trackShareResult(platform.getPlatformName(), "fail");
                }
            }

            @Override
            public void onSuccess() {
                trackShareResult(platform.getPlatformName(), "success");
            }

            @Override
            public void onCancel() {
                trackShareResult(platform.getPlatformName(), "cancel");
            }
        });

        // Dismisses right after starting the share, so the listener runs after dismissal and only
        // toasts and logs.
        dismiss();
    }

    void trackShareClick(String channel) {
        // For example, state 3 with "line" logs "click_allright_share" and then
        // "click_allright_share_line".
        EventTracker2.getInstance().logEvent("qa_hunter", "click_" + trackingNames.get(resultState) + "_share");
        EventTracker2.getInstance().logEvent("qa_hunter", "click_" + trackingNames.get(resultState) + "_share_" + channel);
    }

    void trackShareResult(String channel, String result) {
        // For example, state 0, twitter and cancel give "click_wrong_share_twitter_cancel".
        EventTracker2.getInstance().logEvent("qa_hunter", "click_" + trackingNames.get(resultState) + "_share_" + channel + "_" + result);
    }

    void reportResult() {
        String shareReason;
        // Late states never report. State 3 reports "all_hit" and every other state reports
        // "normal".
        if (resultState == 4 || resultState == 5) {
            return;
        } else if (resultState == 3) {
            shareReason = "all_hit";
        } else {
            shareReason = "normal";
        }

        // Sent only for logged-in users, with the answer count and an empty third argument. The
        // callback is empty, so failures are ignored.
        if (AccountManager.getInstance().isLogin()) {
            DokiApi.shareDatiChat(shareReason, QuizManager.getInstance().getAnswerCount(), "", new ApiCallback<Object>() {
            });
        }
    }
}
