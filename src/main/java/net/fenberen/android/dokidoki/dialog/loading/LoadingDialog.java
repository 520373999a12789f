/*
 * A ProgressDialog subclass that adds nothing beyond its context constructor.
 */
package net.fenberen.android.dokidoki.dialog.loading;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
