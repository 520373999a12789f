/*
 * Result dialog for the baseball game; show and the constructor only defer to AppCompatDialog.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Dialog for the baseball game result
 */
public class BaseBallResultDialog extends AppCompatDialog {

    @Override
    public void show() {
        super.show();
    }

    protected BaseBallResultDialog(Context context) {
        super(context);
    }
}
