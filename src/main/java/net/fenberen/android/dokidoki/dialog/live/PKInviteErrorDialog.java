/*
 * Shows a modal with a change button and a cancel button. Each button dismisses the dialog, logs
 * its own event, and then calls the optional listener. Outside touches and back never close it, so
 * one of the two buttons must be chosen.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.content.Context;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.log.Logger;

public class PKInviteErrorDialog extends BaseDialog {

    /**
     * onChange follows the change button and onCancel follows the cancel button; both are skipped
     * when no listener is set.
     */
    public interface InviteErrorListener {

        void onChange();

        void onCancel();
    }

    private TextView changeText;
    private TextView cancelText;
    private InviteErrorListener listener;

    public void setListener(InviteErrorListener listener) {
        this.listener = listener;
    }

    public PKInviteErrorDialog(Context context) {
        super(context);
        // initViews is called here directly, so outside-touch cancelling is off from construction.
        initViews();
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_pk_invite_error;
    }

    @Override
    protected void bindViews() {
        changeText = (TextView) findViewById(R.id.tv_change);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override

    protected void bindListener() {
        changeText.setOnClickListener((v) -> {
            dismiss();
            Logger.onEvent("pk", "click_get_invite_failure_change");
            if (listener != null) {
                listener.onChange();
            }
        });
        cancelText.setOnClickListener((v) -> {
            dismiss();
            Logger.onEvent("pk", "click_get_invite_failure_cancel");
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    @Override
    protected void initViews() {
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored; the dialog is closed only through its buttons.
    }
}
