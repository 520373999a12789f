/*
 * Centered, full-width dialog with a single OK button. OK posts ChocolateDismissEvent and closes,
 * unless a login is needed, in which case it only closes. A static flag records whether any
 * instance is attached to a window.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.valentine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.appcompat.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.lib_core.event.EventManager;

/**
 * 没有送巧克力的弹窗
 */
public class NoChocolateDialog extends AppCompatDialog {

    private Button okButton;

    public NoChocolateDialog(Context context) {
        super(context);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_chocolate_empty);
        Window window = getWindow();
        // getAttributes returns WindowManager.LayoutParams. Width is set to match the parent,
        // height to wrap content and gravity to center, and setAttributes applies them.
        ViewGroup.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        ((WindowManager.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        window.setAttributes((WindowManager.LayoutParams) layoutParams);

        initViews();
        bindListeners();
    }

    private void initViews() {
        okButton = (Button) findViewById(R.id.valentine_dialog_button);
    }

    private void bindListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClicked();
            }
        });
    }

    private void onOkClicked() {
        // 未登录
        if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
            dismiss();
            return;
        }
        EventManager.postDefaultEvent(new ChocolateDismissEvent());
        dismiss();
    }

    /**
     * Static and shared by every instance; it is true between attach and detach.
     */
    public static boolean attached = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }
}
