/*
 * Centered, full-width dialog with a transparent window background and a single close button.
 * Closing goes through the same login gate as ChocolateDialog: when loginIfNeeded returns false, a
 * ChocolateDismissEvent is posted, and the dialog closes in both cases. A static visible flag is
 * set while the dialog is attached to a window.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.valentine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;

public class ChocolateTipDialog extends AppCompatDialog {
    /**
     * Static, so shared by every instance; it is cleared on detach whether the dialog was closed
     * by the button or in some other way.
     */
    public static boolean visible;
    private Button closeButton;

    public ChocolateTipDialog(Context context) {
        super(context);
        // Transparent, so only the layout's own background shows around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.live_layout_chocolate_tip);

        Window window = getWindow();
        // Full screen width, as tall as its content, and centered on screen.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        // initViews must run first because bindListener uses closeButton.
        initViews();
        bindListener();
    }

    private void postDismissEvent() {
        boolean needLogin = AccountManager.getInstance().loginIfNeeded("live_login_page");
        if (needLogin) {
            dismiss();
        } else {
            ChocolateDismissEvent event = new ChocolateDismissEvent();
            EventManager.postDefaultEvent(event);
            dismiss();
        }
    }

    private void bindListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postDismissEvent();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        visible = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visible = false;

    }

    private void initViews() {
        closeButton = findViewById(R.id.close_button);
    }
}
