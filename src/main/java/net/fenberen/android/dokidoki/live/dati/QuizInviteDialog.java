/*
 * Shows a full-screen invite prompt whose layout and confirm action depend on one of three integer
 * states. A caller sets the state through setState, which stores it and calls show. show then runs
 * applyState, and that must happen after initViews has assigned the view fields it touches.
 * Confirm goes through onActionClicked to one of three handlers. Two of them open the quiz rule
 * page and record pending work in the shared QuizAnswerState singleton; the third opens the URL
 * passed earlier to setPendingUrl. Every close path ends in dismiss, which may send a follow
 * request first.
 */
package net.fenberen.android.dokidoki.live.dati;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.ResponseMessage;
import net.fenberen.android.dokidoki.live.dati.bean.FullScreenDialog;
import net.fenberen.android.dokidoki.live.dati.bean.QuizAnswerState;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;

public class QuizInviteDialog extends FullScreenDialog implements View.OnClickListener {

    /**
     * The three values of state that applyState and onActionClicked switch on; any other value
     * leaves the layout untouched and makes confirm do nothing.
     */
    static final int STATE_REGISTERED = 0;
    static final int STATE_NOT_INSTALLED = 1;
    static final int STATE_INSTALLED_BUT_NOT_LOGIN = 2;

    ImageView ivBanner;
    ImageView ivHintOne;
    ImageView ivHintTwo;
    EditText etInviteCode;
    Button btnConfirm;
    Button btnCancel;
    TextView tvRuleCheck;
    ImageView ivClose;

    /**
     * Read by show, onActionClicked and dismiss; it is 0 (STATE_REGISTERED) until setState assigns
     * it.
     */
    int state;

    /**
     * Used only by confirm in STATE_INSTALLED_BUT_NOT_LOGIN.
     */
    String pendingUrl;

    public QuizInviteDialog(BaseActivity activity) {
        super(activity);
    }

    /**
     * Adjusts the views to the given state and logs the matching event.
     */
    public void applyState(int state) {
        // Cases only hide, show or relabel views and never restore them, so each result builds on
        // the inflated layout. STATE_REGISTERED changes nothing and only logs.
        switch (state) {
            case STATE_REGISTERED:
                EventTracker2.getInstance().logEvent("qa_hunter", "count_alert_open_app_invitecode");
                break;
            case STATE_NOT_INSTALLED:
                EventTracker2.getInstance().logEvent("qa_hunter", "count_alert_open_app");
                etInviteCode.setVisibility(View.GONE);
                btnConfirm.setText(2131821866);
                break;
            case STATE_INSTALLED_BUT_NOT_LOGIN:
                ivHintOne.setVisibility(View.GONE);
                ivHintTwo.setVisibility(View.GONE);
                ivBanner.setVisibility(View.VISIBLE);
                etInviteCode.setVisibility(View.GONE);
                tvRuleCheck.setVisibility(View.GONE);
                btnConfirm.setText(2131821866);
                btnCancel.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The state must be stored before show, because show passes this field to applyState.
     */
    public void setState(int newState) {
        state = newState;
        show();
    }

    void onActionClicked() {
        // In the first two states the click is logged after the handler has already dismissed the
        // dialog; the third state logs nothing.
        switch (state) {
            case STATE_REGISTERED:
                submitInviteCode();
                EventTracker2.getInstance().logEvent("qa_hunter", "click_alert_open_app_invitecode");
                break;
            case STATE_NOT_INSTALLED:
                confirmGoToRule();
                EventTracker2.getInstance().logEvent("qa_hunter", "click_alert_open_app_goto");
                break;
            case STATE_INSTALLED_BUT_NOT_LOGIN:
                submitPendingUrl();
                break;
        }
    }

    void confirmGoToRule() {
        // The rule page opens whatever the checkbox says; the returned fragment is kept only when
        // a submit is queued.
        WebFragment ruleFragment = OpenUrlHandler.openUrl(HttpURLCreator.createUrlWithGlobalParams("/webdoki/special/quiz_rule"), activity);
        // A submit is queued only when the rule checkbox is selected and loginDefault returns
        // true; otherwise the page opens with nothing pending.
        if (tvRuleCheck.isSelected() && AccountManager.getInstance().loginDefault()) {
            QuizAnswerState.getInstance().hasPendingSubmit = true;
            QuizAnswerState.getInstance().webView = ruleFragment;
        }
        dismiss();
    }

    void submitInviteCode() {
        WebFragment ruleFragment = OpenUrlHandler.openUrl(HttpURLCreator.createUrlWithGlobalParams("/webdoki/special/quiz_rule"), activity);
        final String inviteCode = etInviteCode.getText().toString();
        // When loginDefault returns true, no request is sent here: the code, which may be empty,
        // and the flags are stored in QuizAnswerState for later handling.
        if (AccountManager.getInstance().loginDefault()) {
            QuizAnswerState.getInstance().hasPendingInvite = true;
            QuizAnswerState.getInstance().inviteCode = inviteCode;
            if (tvRuleCheck.isSelected()) {
                QuizAnswerState.getInstance().hasPendingSubmit = true;
            }

            QuizAnswerState.getInstance().webView = ruleFragment;
        } else if (!TextUtils.isEmpty(inviteCode)) {
            DokiApi.verifyInvitationCode(inviteCode, new ApiCallback<ResponseMessage>() {

                @Override
                public void onSuccess(ResponseMessage response) {
                    // A response that fails ResponseMessage.isValid shows an empty toast instead
                    // of the server message.
                    ToastHelper.show(ResponseMessage.isValid(response) ? response.msg : "");
                }

                @Override
                public void onFail(Throwable throwable) {
                    ToastHelper.show(throwable.getMessage());
                }
            });
        }

        // Runs in every branch, before the asynchronous verification returns, so its callbacks can
        // only show toasts.
        dismiss();
    }

    void submitPendingUrl() {
        // With a null or empty URL, nothing happens and the dialog stays open.
        if (!TextUtils.isEmpty(pendingUrl)) {
            OpenUrlHandler.openUrl(pendingUrl, activity);
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return 2131493295;
    }

    @Override
    public void initViews() {
        ivBanner = (ImageView) findViewById(R.id.iv_banner);
        ivHintOne = (ImageView) findViewById(R.id.iv_hint_1);
        ivHintTwo = (ImageView) findViewById(R.id.iv_hint_2);
        etInviteCode = (EditText) findViewById(R.id.et_invite_code);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        tvRuleCheck = (TextView) findViewById(R.id.tv_rule_check);
        // The rule checkbox starts selected, so by default confirm and dismiss treat the rules as
        // accepted.
        tvRuleCheck.setSelected(true);
        ivClose = (ImageView) findViewById(R.id.iv_invite_close);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvRuleCheck.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    public void setInviteCodeText(String text) {
        etInviteCode.setText(text);
        // Puts the cursor after the prefilled text; for example, "ABC12" places it at 5. Empty
        // text skips setSelection.
        if (etInviteCode.getText().length() > 0) {
            etInviteCode.setSelection(etInviteCode.getText().length());
        }
    }

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                onActionClicked();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.tv_rule_check:
                // The selected flag serves as the checkbox value read by confirmGoToRule,
                // submitInviteCode and dismiss.
                tvRuleCheck.setSelected(!tvRuleCheck.isSelected());
                break;
            case R.id.iv_invite_close:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        applyState(state);

        // Logged through Logger on every show, whatever the state, separately from the
        // EventTracker2 events in applyState.
        Logger.onEvent("qa_hunter", "count_alert_open_app");
    }

    @Override
    public void dismiss() {
        // Outside STATE_INSTALLED_BUT_NOT_LOGIN, a selected rule checkbox and a logged-in user
        // trigger the follow request. Its callback is empty, so the result is ignored.
        if (state != STATE_INSTALLED_BUT_NOT_LOGIN) {
            if (tvRuleCheck.isSelected() && AccountManager.getInstance().isLogin()) {
                DokiApi.getDatiFollowQuizRoom(new ApiCallback<Object>() {
                });
            }
        }
        super.dismiss();
    }
}
