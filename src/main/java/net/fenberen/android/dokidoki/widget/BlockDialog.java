package net.fenberen.android.dokidoki.widget;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.fenberen.android.dokidoki.R;

/**
 * Confirmation before blocking a user: "block" runs the confirm callback, "cancel" (or closing the
 * dialog) the cancel callback. The callbacks are read when a button is pressed, so they may be set
 * after show().
 */
public class BlockDialog {

    private AlertDialog dialog;
    private Function0<Unit> onConfirm;
    private Function0<Unit> onCancel;
    private boolean confirmed;

    public BlockDialog create(Activity activity) {
        // Reset here so that a dialog recreated after a confirmed one still reports cancel.
        confirmed = false;
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.Profile_Block)
                .setPositiveButton(R.string.Family_Action_Block, (d, which) -> {
                    // Set before the dismiss that follows the positive button, so the dismiss
                    // listener skips onCancel.
                    confirmed = true;
                    if (onConfirm != null) {
                        onConfirm.invoke();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Covers the negative button, back and outside taps alike, since all of them dismiss the
        // dialog.
        dialog.setOnDismissListener(d -> {
            if (!confirmed && onCancel != null) {
                onCancel.invoke();
            }
        });
        return this;
    }

    public void show() {
        // Does nothing before create().
        if (dialog != null) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOnConfirm(Function0<Unit> onConfirm) {
        this.onConfirm = onConfirm;
    }

    public void setOnCancel(Function0<Unit> onCancel) {
        this.onCancel = onCancel;
    }
}
