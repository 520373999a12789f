/*
 * Radio-room version of the anchor settings sheet. It adds a change-background button to the
 * shared toggles and forwards every click to the caller's listener.
 */
package net.fenberen.android.dokidoki.live;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;

public class AnchorSettingRadioDialog extends AnchorSettingBaseDialog {

    private TextView changeBgView;

    public AnchorSettingRadioDialog(@NonNull Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.layout_anchor_setting_radio;
    }

    @Override
    protected void initViews() {
        super.initViews();
        changeBgView = (TextView) findViewById(R.id.change_bg);
    }

    @Override
    protected void bindClickListeners() {
        super.bindClickListeners();
        changeBgView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        // Change background closes the sheet after the listener has run, while the shared toggles
        // leave it open.
        if (v.getId() == R.id.change_bg) {
            dismiss();
        }
    }

}
