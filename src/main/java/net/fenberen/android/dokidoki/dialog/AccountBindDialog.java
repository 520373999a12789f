/*
 * Presents a prompt that outside taps cannot cancel, with three actions: close, go to account
 * binding, or log out. onCreate makes the window background transparent, turns off outside-tap
 * cancel, inflates the layout and then attaches the click listeners, which need the inflated views
 * to exist.
 */
package net.fenberen.android.dokidoki.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.login.BindAccountFragment;
import net.fenberen.android.lib_core.base.BaseActivity;

public final class AccountBindDialog extends AppCompatDialog {
  /**
   * The hosting activity, used to start the binding screen and to log out.
   */
  private final Activity activity;

  public AccountBindDialog(Activity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = this.getWindow();
    if (window != null) {
      // Color 0 is fully transparent, so only the layout's own drawing shows.
      window.setBackgroundDrawable(new ColorDrawable(0));
    }

    this.setCanceledOnTouchOutside(false);
    this.setContentView(R.layout.dialog_account_bind);
    this.bindClickListeners();
    this.afterBind();
  }

  private final void bindClickListeners() {
    ((ImageView)this.findViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        AccountBindDialog.this.dismiss();
      }
    });
    ((TextView)this.findViewById(R.id.tvBind)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        AccountBindDialog.this.dismiss();
        // The dialog is dismissed first in every case; the binding screen starts only if the host
        // is a BaseActivity, and otherwise the tap just closes the dialog.
        if (AccountBindDialog.this.activity instanceof BaseActivity) {
          ((BaseActivity)AccountBindDialog.this.activity).startFromRoot(BindAccountFragment.newInstance());
        }

      }
    });
    ((TextView)this.findViewById(R.id.tvLogout)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        AccountBindDialog.this.dismiss();
        // Closes the dialog before logging out with the host activity.
        AccountManager.getInstance().logout(AccountBindDialog.this.activity);
      }
    });
  }

  private final void afterBind() {
  }
}
