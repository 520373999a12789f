/*
 * Shows a horizontally centred dialog whose next button logs an event and closes the dialog.
 * Unless loginDefault returns true, the button then starts a LevelFragment built for
 * Common_Level_Education_Level from the root of the host activity.
 */
package net.fenberen.android.dokidoki.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.level.LevelFragment;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProButton;

public class NewUserDialog {

    /**
     * The activity must be a BaseActivity, because the button handler casts it in order to call
     * startFromRoot.
     */
    public static void showNewUserDialog(final Activity activity){

        final Dialog dialog = new Dialog(activity, R.style.MaterialBaseTheme_Dialog);
        dialog.setContentView(R.layout.dialog_new_user);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparency);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is the display width less twice dpToPx(60). For example, if dpToPx(60) returns 180
        // on a 1080-pixel-wide display, the dialog is 720 pixels wide, and horizontal centring
        // splits the remainder over both sides.
        lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth() -  2 * DisplayUtils.dpToPx(60);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.verticalMargin = DisplayUtils.dpToPx(0);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        ProButton nextBtn = (ProButton) dialog.findViewById(R.id.dialog_new_user_next_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.onEvent("Alert", "click_button_new_user");
                dialog.dismiss();
                // When loginDefault returns true, the handler stops here and the level screen is
                // not opened.
                if (AccountManager.getInstance().loginDefault()) {
                    return;
                }
                ((BaseActivity)activity).startFromRoot(LevelFragment.newInstanceForLevel(R.string.Common_Level_Education_Level));
            }
        });
        dialog.show();
    }
}
