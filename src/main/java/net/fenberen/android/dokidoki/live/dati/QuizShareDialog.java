/*
 * Offers the quiz invitation for sharing to three platforms, plus a link to the rule page.
 * initViews fills the reward count from QuizManager.rewardAmount. onAttachedToWindow shows the
 * message given to the two-argument constructor. Each platform icon calls shareToPlatform, which
 * returns early when loginDefault returns true. Otherwise it starts the share and dismisses the
 * dialog.
 */
package net.fenberen.android.dokidoki.live.dati;

import android.content.ActivityNotFoundException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.live.dati.bean.FullScreenDialog;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Dialog for sharing the quiz invitation.
 */
public class QuizShareDialog extends FullScreenDialog implements View.OnClickListener {

    /**
     * Null when the one-argument constructor is used, in which case the description is set to
     * empty text.
     */
    private String message;

    private ImageView ivRule;
    private ImageView ivClose;
    private TextView tvMessage;
    private TextView tvReward;
    private ImageView ivTwitter;
    private ImageView ivFacebook;
    private ImageView ivLine;

    public QuizShareDialog(BaseActivity activity) {
        super(activity);
    }

    public QuizShareDialog(BaseActivity activity, String message) {
        this(activity);
        this.message = message;
    }

    @Override
    public int getLayoutId() {
        return 2131493297;
    }

    @Override
    public void initViews() {
        ivRule = (ImageView) findViewById(R.id.iv_rule);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivTwitter = (ImageView) findViewById(R.id.iv_twitter);
        ivFacebook = (ImageView) findViewById(R.id.iv_facebook);
        ivLine = (ImageView) findViewById(R.id.iv_line);
        tvMessage = (TextView) findViewById(R.id.tv_description);
        tvReward = (TextView) findViewById(R.id.tv_reward_count);

        // The amount is read only when initViews runs; for 150 the text is "x 150". A later change
        // to rewardAmount is not shown until the views are built again.
        SpannableString spannableString = new SpannableString("x " + QuizManager.getInstance().rewardAmount);
        // The size span starts at index 0, and its end equals the number of digits in the amount.
        spannableString.setSpan(
                new AbsoluteSizeSpan(30, true), 0, String.valueOf(QuizManager.getInstance().rewardAmount).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReward.setText(spannableString);

        ivRule.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivTwitter.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivLine.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // tvMessage is assigned only in initViews; the guard skips the text until that has
        // happened.
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rule:
                // Unlike the invite dialog, this opens the rule page in CommonActivity with
                // createUrl, without the global parameters.
                CommonActivity.startWithUrl(activity, HttpURLCreator.createUrl("/webdoki/special/quiz_rule"));
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_facebook:
                shareToPlatform(ShareHelper.SharePlatform.FACEBOOK);
                break;
            case R.id.iv_line:
                shareToPlatform(ShareHelper.SharePlatform.LINE);
                break;
            case R.id.iv_twitter:
                shareToPlatform(ShareHelper.SharePlatform.TWITTER);
                break;
        }
    }

    void shareToPlatform(ShareHelper.SharePlatform platform) {
        // When loginDefault returns true, nothing is shared and the dialog stays open.
        if (AccountManager.getInstance().loginDefault()) {
            return;
        }
        // Unlike QuizResultDialog, nothing is tracked and no result is reported. Errors only show
        // a toast, and success or cancel do nothing.
        ShareHelper.shareWithSubmitActions(new ShareHelper.ShareInfo(ShareHelper.ShareSource.DATI_INVITATION, platform), new IShareListener() {
            @Override
            public void onError(Exception e) {
                if (e instanceof ActivityNotFoundException) {
                    ToastHelper.show(ResUtils.getString(2131822086));
                } else {
                    ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Tip_ShareFail));
                }
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onCancel() {
            }
        });
        // Closes as soon as the share starts, before the listener reports an outcome.
        dismiss();
    }
}
