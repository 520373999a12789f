/*
 * Welcome dialog for a first quiz entry that shows one revive item and the welcome text with a
 * question count of 12, and offers the rule page. The main button sends a logged-out user to
 * login, or subscribes a logged-in one to quiz notices and closes the dialog. A successful
 * subscription posts a follow-state event for the current anchor so listeners can update.
 */
package net.fenberen.android.dokidoki.live.dati;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.service.FamilyApi;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.dati.bean.DatiBaseDialog;
import net.fenberen.android.dokidoki.prenotice.FollowStateEvent;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * First enter dialog.
 */
public class DatiFirstDialog extends DatiBaseDialog
    implements View.OnClickListener {

  private ImageView shareHelpView;
  private ImageView shareCloseView;
  private Button    shareButton;
  private TextView  fuhuokaCountView;
  private TextView  shareMainText2View;

  @Override
  public int getLayoutId() {
    return R.layout.layout_dialog_dati_first_enter;
  }

  @Override
  public void initViews() {
    shareHelpView = (ImageView) this.findViewById(R.id.dati_share_help);
    shareCloseView = (ImageView) this.findViewById(R.id.dati_share_close);
    shareButton = (Button) this.findViewById(R.id.dati_share_button);

    fuhuokaCountView = (TextView)this.findViewById(R.id.dati_fuhuoka_count);
    SpannableString spannableString = new SpannableString("x 1");
    // Enlarges only the first character, the x of "x 1", to 30 dip; the count shown here is fixed
    // at 1.
    spannableString.setSpan(new AbsoluteSizeSpan(30, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    fuhuokaCountView.setText(spannableString);

    shareMainText2View = (TextView)this.findViewById(R.id.dati_share_main_text_2);
    // Joins the welcome line and the question-count line, whose format argument is 12.
    shareMainText2View.setText(ResUtils.getString(R.string.QA_WelcomeQA) + "\n" +
                               ResUtils.getString(R.string.QA_NewPeopleAlertAboutQuestionNum, 12));

    shareHelpView.setOnClickListener(this);
    shareCloseView.setOnClickListener(this);
    shareButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dati_share_help :
        CommonActivity.startWithUrl(activity, HttpURLCreator.createUrl("/webdoki/special/quiz_rule"));
        break;
      case R.id.dati_share_close :
        this.dismiss();
        break;
      case R.id.dati_share_button:
        onShareButtonClick();
        break;
    }
  }

  private void onShareButtonClick() {
    if (!AccountManager.getInstance().isLogin()) {
      // Logged-out users are sent to login and the dialog stays open.
      CommonActivity.startWithFragment(activity, null, "LoginFragment");
    } else {
      // Disabled before the request so further taps cannot send duplicate subscriptions.
      shareButton.setEnabled(false);
      FamilyApi.subscribeQuizNotice(new ResponseListener<Object>() {
        @Override
        public boolean allowResponse() {
          // The response is handled even after the dialog is closed, since dismiss() is called
          // right after the request and onSuccess only posts the follow event.
          return true;
        }

        @Override
        public void onSuccess(Object t) {
          // Marks the current anchor as followed for any listener on the default event bus.
          EventManager.postDefaultEvent(new FollowStateEvent(
              LiveManager.getInstance().getAnchorId(),
              true
          ));
        }

        @Override
        public void onFailure(VolleyError error) {
        }
      });
      // Closes without waiting for the response; allowResponse returning true keeps the callback
      // active after that.
      dismiss();
    }
  }

  /**
   * Protected, so only code in this package or subclasses creates this dialog.
   */
  protected DatiFirstDialog(BaseActivity activity) {
    super(activity);
  }
}
