/*
 * Minimal live menu: the shared base views plus a close button. Each click goes to the outer
 * listener first, and only the close button then dismisses the dialog.
 */
package net.fenberen.android.dokidoki.live;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;

public class SimpleMenuDialog extends BaseLiveDialog {

    private TextView closeButton;

    public SimpleMenuDialog(Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_simple_menu;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        // Runs inside the base constructor after super.bindViews, so the base views are already
        // bound.
        closeButton = findViewById(R.id.tv_close);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        // Other ids, such as setting and auto-say-hi, are only forwarded to the listener.
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
        }
    }
}
