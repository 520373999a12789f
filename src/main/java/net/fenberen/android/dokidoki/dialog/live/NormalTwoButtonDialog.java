/*
 * Shows a plain dialog with a cancel and a confirm button. Either click dismisses the dialog first
 * and then calls the matching method on the optional listener.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseDialog;

public class NormalTwoButtonDialog extends BaseDialog {

    /**
     * Callback for the two buttons. If no listener is set, a click only dismisses the dialog.
     */
    public interface OnTwoButtonClickListener {
        void onCancel();

        void onConfirm();
    }

    private TextView cancelText;
    private TextView confirmText;
    private OnTwoButtonClickListener listener;

    public NormalTwoButtonDialog(Activity activity) {
        super(activity);
        initViews();
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_normal_button;
    }

    @Override
    protected void bindViews() {
        cancelText = findViewById(R.id.tv_concel);
        confirmText = findViewById(R.id.btn_confirm);

    }

    /**
     * Can be set or replaced at any time before a click, because the handlers read the field when
     * the click happens.
     */
    public void setListener(OnTwoButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindListener() {
        // The dismiss call comes before the callback, so the listener runs after the dialog has
        // already been dismissed.
        cancelText.setOnClickListener((view) -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirmText.setOnClickListener((view) -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    @Override
    protected void initViews() {

    }


}
