/*
 * Shows a fixed message with a single button that dismisses the dialog. The message is stored at
 * construction and written into the description view in onCreate. onCreate also makes the window
 * background transparent, turns off cancelling on an outside touch, inflates the layout, and then
 * binds the button and the text.
 */
package net.fenberen.android.dokidoki.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.widget.ProTextView;

/**
 * 描述: 这个伪 Toast 不同于系统 Toast，它永远不会消失，直到 Dialog 关闭
 */
public final class MessageDialog extends AppCompatDialog {

  private String message;

  private void bindKnowButton() {
    ((ProTextView) findViewById(R.id.tvKnow)).setOnClickListener(new View.OnClickListener() {

      @Override
      public final void onClick(View v) {
        MessageDialog.this.dismiss();
      }
    });
  }

  private void bindDescription() {
    TextView descView = (TextView) this.findViewById(R.id.tvDesc);
    descView.setText(this.message);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = this.getWindow();
    if (window != null) {
      // A ColorDrawable with ARGB value 0 is fully transparent, so only the layout's own
      // background is visible.
      window.setBackgroundDrawable(new ColorDrawable(0));
    }

    // Only outside touches are disabled; the back key can still cancel, because the dialog's
    // cancelable flag is left unchanged here.
    this.setCanceledOnTouchOutside(false);
    this.setContentView(2131492995);
    this.bindKnowButton();
    this.bindDescription();
  }

  public MessageDialog(Activity activity, String message) {
    super(activity);
    this.message = message;
  }
}
