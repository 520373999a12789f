/*
 * Shows a quiz event popup in one of three layouts chosen by an integer type, then sends the OK
 * button to an invite-code submission, the quiz rule page or a configured URL. setEventType stores
 * the type and shows the dialog, and show reapplies the per-type visibility after the base show.
 * The receiveNotice toggle starts selected and is read by confirmRule, submitInviteCode and
 * dismiss. For guest accounts, the toggle choice, the invite code and the opened browser page are
 * kept on DatiManager instead of being sent. Each dismissal of types 0 and 1 by a logged-in user
 * with the toggle on sends a quiz notice subscription.
 */
package net.fenberen.android.dokidoki.live.dati;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.service.FamilyApi;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.bean.ResponseMessage;
import net.fenberen.android.dokidoki.live.dati.bean.DatiBaseDialog;
import net.fenberen.android.dokidoki.live.dati.bean.DatiManager;
import net.fenberen.android.dokidoki.page.child.browser.BrowserFragment;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.dokidoki.widget.toast.ToastUtils;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;

/**
 * A dialog that display invite friends and event explain.
 */
public class DatiEventDialog extends DatiBaseDialog
                             implements View.OnClickListener {

  ImageView startNoticeView;
  ImageView event1View;
  ImageView event2View;
  EditText inviteCodeInput;
  Button okButton;
  Button cancelButton;

  TextView receiveNotice;
  ImageView closeButton;

  /**
   * Holds 0, 1 or 2 and picks both the layout in updateViewsForType and the action in onConfirm;
   * any other value leaves the layout as inflated and makes OK do nothing.
   */
  int eventType;
  /**
   * Only read for type 2, so setUrl must supply it before OK is tapped.
   */
  String url;

  public DatiEventDialog(BaseActivity activity) {
    super(activity);
  }

  @Override
  public int getLayoutId() {
    return R.layout.layout_dialog_dati_event;
  }

  @Override
  public void initViews() {
    startNoticeView = (ImageView) findViewById(R.id.dati_text_start_notice);
    event1View = (ImageView) findViewById(R.id.dati_text_event_1);
    event2View = (ImageView) findViewById(R.id.dati_text_event_2);
    inviteCodeInput = (EditText) findViewById(R.id.dati_et_revice_code);
    okButton = (Button) findViewById(R.id.dati_bt_ok);
    cancelButton = (Button) findViewById(R.id.dati_bt_cancel);
    receiveNotice = (TextView) findViewById(R.id.dati_recieve_notice);
    // Starts selected, so notice subscription is opt-out; each tap on this view flips it in
    // onClick.
    receiveNotice.setSelected(true);
    closeButton = (ImageView) findViewById(R.id.dati_event_close);

    okButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    receiveNotice.setOnClickListener(this);
    closeButton.setOnClickListener(this);
  }

  @Override
  public void show() {
    super.show();
    // Runs after super.show() so the type stored by setEventType is applied each time the dialog
    // appears.
    updateViewsForType(eventType);
    Logger.onEvent("qa_hunter", "count_alert_open_app");

  }

  public void setEventType(int type) {
    eventType = type;
    // Shows at once with the new type; calling plain show() instead keeps the previous type, which
    // is 0 on a new dialog.
    show();
  }

  /**
   * Visibility of views depends on event type.
   * 0 = Invite code entry
   * 1 = Daily first open app
   * 2 = Start notice with a link
   */
  public void updateViewsForType(int type) {
    // Views are only hidden or relabelled and never restored, so reusing a dialog shown as type 2
    // for type 0 keeps those views hidden; type 0 leaves the inflated layout unchanged.
    switch (type) {
      case 0: // Invite friends
        EventTracker.getInstance().logEvent("qa_hunter", "count_alert_open_app_invitecode");
        break;
      case 1: // Daily first open app
        EventTracker.getInstance().logEvent("qa_hunter", "count_alert_open_app");
        inviteCodeInput.setVisibility(View.GONE);
        okButton.setText(R.string.QA_ButtonGoto);
        break;
      case 2: // Start notice
        event1View.setVisibility(View.GONE);
        event2View.setVisibility(View.GONE);
        startNoticeView.setVisibility(View.VISIBLE);
        inviteCodeInput.setVisibility(View.GONE);
        receiveNotice.setVisibility(View.GONE);
        okButton.setText(R.string.QA_ButtonGoto);
        cancelButton.setVisibility(View.VISIBLE);
        break;
    }
  }

  public void fillInviteCode(String inviteCode) {
    inviteCodeInput.setText(inviteCode);
    // Moves the cursor to the end of the filled code; it is skipped when the resulting text is
    // empty.
    if (inviteCodeInput.getText().length() > 0) {
      inviteCodeInput.setSelection(inviteCodeInput.getText().length());
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dati_bt_ok :
        onConfirm();
        break;
      case R.id.dati_bt_cancel :
        dismiss();
        break;
      case R.id.dati_event_close :
        dismiss();
        break;
      case R.id.dati_recieve_notice:
        // Acts as a checkbox whose selected state is the opt-in read when confirming and when
        // dismissing.
        receiveNotice.setSelected(!receiveNotice.isSelected());
      default:
        break;
    }
  }

  void onConfirm() {
    // Type 2 opens its link without logging a tracker event; types 0 and 1 are tracked after their
    // action runs.
    switch (eventType) {
      case 0: // Enter an invite code
        submitInviteCode();
        EventTracker.getInstance().logEvent("qa_hunter", "click_alert_open_app_invitecode");
        break;
      case 1: // Goto quiz rule
        confirmRule();
        EventTracker.getInstance().logEvent("qa_hunter", "click_alert_open_app_goto");
        break;
      case 2: // Open the configured url
        openUrl();
        break;
    }
  }

  void confirmRule() {
    // The rule page opens before the notice check so its fragment can be handed to DatiManager for
    // later use.
    BrowserFragment fragment = UrlRouter.openBrowser(HttpURLCreator.createUrlWithGlobalParams("/webdoki/special/quiz_rule"),
                                            activity);
    // For a guest, the choice and the page are stored on DatiManager; the subscription request
    // itself is left to dismiss, which checks isLogin.
    if (receiveNotice.isSelected() && AccountManager.getInstance().isLoginUseAnonymous()) {
      // Open notification
      DatiManager.getInstance().noticeEnabled = true;
      DatiManager.getInstance().pendingFragment = fragment;
    }
    dismiss();
  }

  void openUrl() {
    // With no URL set, the tap does nothing and the dialog stays open.
    if (!TextUtils.isEmpty(url)) {
      UrlRouter.openBrowser(url, activity);
      dismiss();
    }
  }

  void submitInviteCode() {
    // The rule page opens on every branch, including an empty code.
    BrowserFragment fragment = UrlRouter.openBrowser(HttpURLCreator.createUrlWithGlobalParams("/webdoki/special/quiz_rule"),
                                            activity);
    String inviteCode = inviteCodeInput.getText().toString();
    // Non-guest users submit right away; an empty code skips the request but the dialog still
    // closes.
    if (!AccountManager.getInstance().isLoginUseAnonymous()) { // Not guest login
      if (!TextUtils.isEmpty(inviteCode)) {
        FamilyApi.submitInviteCode(this, inviteCode, new ResponseListener() {
          public void handleResponse(ResponseMessage msg) {
            // Shows the server message when the response is valid, otherwise an empty toast text.
            ToastUtils.show(ResponseMessage.isValid(msg) ? msg.msg : "");
          }

          @Override
          public void onSuccess(Object t) {
            handleResponse((ResponseMessage) t);
          }

          @Override
          public void onFailure(VolleyError error) {
            ToastUtils.show(error.getMessage());
          }

          @Override
          public void onEnd() {
          }
        });
      }
    }
    else { // Guest login
      // Save invite code and go to rule after login or registration.
      DatiManager.getInstance().hasInviteCode = true;
      // Stored even when empty, and hasInviteCode is set true regardless.
      DatiManager.getInstance().inviteCode = inviteCode;
      // Only ever sets the flag, so an earlier true is never cleared here.
      if (receiveNotice.isSelected()) {
        DatiManager.getInstance().noticeEnabled = true;
      }
      DatiManager.getInstance().pendingFragment = fragment;
    }
    dismiss();
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public void dismiss() {
    // Every close path passes here, including cancel and the close icon, so a selected toggle
    // subscribes even when the user declines; type 2 hides the toggle and is excluded. Success and
    // failure are both ignored.
    if (eventType != 2 && receiveNotice.isSelected() && AccountManager.getInstance().isLogin()) {
      FamilyApi.subscribeQuizNotice(new ResponseListener<Object>() {
        @Override
        public void onSuccess(Object message) {
        }

        @Override
        public void onFailure(VolleyError error) {

        }
      });
    }
    super.dismiss();
  }
}
