/*
 * Two-button confirmation dialog: bindViews looks up the cancel and confirm text views, and
 * bindListener wires both so that a tap first dismisses the dialog and then tells the optional
 * ConfirmCallback which choice was made.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.app.Activity;
import android.widget.TextView;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseDialog;

public class ConfirmDialog extends BaseDialog {

    /**
     * Optional and replaceable at any time through setCallback; while it is null, either button
     * only closes the dialog.
     */
    private ConfirmCallback callback;
    private TextView cancelButton;
    private TextView confirmButton;

    public ConfirmDialog(Activity activity) {
        super(activity);
        initViews();
    }

    @Override
    protected int createContentView() {
        return 2131493032;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void bindViews() {
        cancelButton = (TextView) findViewById(R.id.tv_cancel_btn);
        confirmButton = (TextView) findViewById(R.id.tv_confirm_btn);
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void bindListener() {
        // dismiss() is requested before the callback in both handlers, so the callback runs with
        // the dialog already closing.
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });

        confirmButton.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        });
    }

    /**
     * Each button press triggers exactly one of these two methods.
     */
    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }
}
