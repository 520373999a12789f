package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import android.support.v7.app.AppCompatDialog;

/**
 * Dialog for the baseball game result
 */
public class BaseBallResultDialog extends AppCompatDialog {

    @Override
    public void show() {
        super.show();
    }

    protected BaseBallResultDialog() {
        super(null);
    }
}
