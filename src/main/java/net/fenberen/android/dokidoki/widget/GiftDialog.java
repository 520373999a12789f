package net.fenberen.android.dokidoki.widget;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The block confirmation of the profile and user card pages, set up through setActivity (the
 * later form of BlockDialog).
 */
public class GiftDialog extends BlockDialog {

    /**
     * Builds the dialog on the given activity and returns this so calls can be chained.
     */
    public GiftDialog setActivity(Activity activity) {
        create(activity);
        return this;
    }

    /**
     * Forwards to setOnConfirm of BlockDialog.
     */
    public void setOnConfirmListener(Function0<Unit> listener) {
        setOnConfirm(listener);
    }

    public void setOnCancelListener(Function0<Unit> listener) {
        setOnCancel(listener);
    }
}
