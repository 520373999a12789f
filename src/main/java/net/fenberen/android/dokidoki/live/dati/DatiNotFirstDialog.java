/*
 * Dialog for returning quiz players that shows the revive-item count held in DatiDataHolder, an
 * optional invite code and share buttons for Twitter, Facebook and LINE. The code passed to the
 * two-argument constructor is written into its view once the dialog is attached to a window. Each
 * share button requires login. Logged-out users are sent to the login page with the dialog left
 * open, while logged-in users start an invitation share and the dialog closes.
 */
package net.fenberen.android.dokidoki.live.dati;

import android.content.ActivityNotFoundException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.live.dati.bean.DatiBaseDialog;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.toast.ToastUtils;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Re-enter dialog.
 */
public class DatiNotFirstDialog extends DatiBaseDialog
    implements View.OnClickListener {
  /**
   * Null when the one-argument constructor is used, in which case the revive code view shows no
   * text.
   */
  private String inviteCode;
  private ImageView helpView;
  private ImageView closeView;
  private ImageView twitterView;
  private ImageView facebookView;
  private ImageView lineView;
  private TextView reviveCodeView;

  private TextView fuhuokaCountView;

  public DatiNotFirstDialog(BaseActivity activity, String inviteCode) {
    this(activity);
    this.inviteCode = inviteCode;
  }

  public DatiNotFirstDialog(BaseActivity activity) {
    super(activity);
  }

  @Override
  public int getLayoutId() {
    return R.layout.layout_dialog_dati_not_first_enter;
  }

  @Override
  public void initViews() {
    helpView = (ImageView) this.findViewById(R.id.dati_share_help);
    closeView = (ImageView) this.findViewById(R.id.dati_share_close);
    twitterView = (ImageView) this.findViewById(R.id.dati_share_twitter);
    facebookView = (ImageView) this.findViewById(R.id.dati_share_facebook);
    lineView = (ImageView) this.findViewById(R.id.dati_share_line);
    reviveCodeView = (TextView) this.findViewById(R.id.dati_share_revive_code);

    fuhuokaCountView = (TextView) this.findViewById(R.id.dati_fuhuoka_count);
    // The count is read when the views are built, so later changes in DatiDataHolder are not shown
    // by this view.
    SpannableString spannableString = new SpannableString("x " + DatiDataHolder.getInstance().fuhuokaCount);
    // The span starts at index 0 and is as long as the count's digits; for example, a count of 3
    // in "x 3" sizes only the x to 30 dip.
    spannableString.setSpan(new AbsoluteSizeSpan(30, true), 0,
                            String.valueOf(DatiDataHolder.getInstance().fuhuokaCount).length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    fuhuokaCountView.setText(spannableString);

    helpView.setOnClickListener(this);
    closeView.setOnClickListener(this);
    twitterView.setOnClickListener(this);
    facebookView.setOnClickListener(this);
    lineView.setOnClickListener(this);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Setting the text on attach uses the inviteCode field as assigned after construction; the
    // null check skips it when the view was not assigned.
    if (reviveCodeView != null) {
      reviveCodeView.setText(inviteCode);
    }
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
      case R.id.dati_share_twitter: {
        shareTo(ShareHelper.SharePlatform.TWITTER);
        break;
      }
      case R.id.dati_share_facebook: {
        shareTo(ShareHelper.SharePlatform.FACEBOOK);
        break;
      }
      case R.id.dati_share_line: {
        shareTo(ShareHelper.SharePlatform.LINE);
        break;
      }
    }
  }

  void shareTo(ShareHelper.SharePlatform platform) {
    if (!AccountManager.getInstance().isLogin()) {
      CommonActivity.startWithFragment(activity, null, "LoginFragment");
    } else {
      // The share source marks this as a quiz invitation, and the platform selects the target app.
      ShareHelper.shareWithSubmitActions(
          new ShareHelper.ShareInfo(ShareHelper.ShareSource.DATI_INVITATION, platform), new IShareListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(Exception e) {
          // ActivityNotFoundException means no app could handle the share, so the unavailable tip
          // is shown; any other error gets the generic failure tip.
          if (e instanceof ActivityNotFoundException) {
            ToastUtils.show(ResUtils.getString(R.string.Tip_AppShareUnavailable));
          } else {
            ToastUtils.show(ResUtils.getString(R.string.Tip_ShareFail));
          }
        }
      });

      // Closes as soon as the share starts, without waiting for its result.
      dismiss();
    }
  }
}
