/*
 * Camera-stream version of the anchor settings sheet, adding flash, camera and filter toggles to
 * the shared ones. Each click goes first to the listener supplied by the caller, and then this
 * class adjusts the flash control or closes the sheet.
 */
package net.fenberen.android.dokidoki.live;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ixnefen.transcoder.utils.DeviceUtil;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.ActivityUtils;

public class AnchorSettingDialog extends AnchorSettingBaseDialog implements View.OnClickListener {

    private TextView flashView;
    private TextView cameraView;
    private TextView filterView;

    public AnchorSettingDialog(@NonNull Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.layout_anchor_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        flashView = (TextView) findViewById(R.id.flash);
        cameraView = (TextView) findViewById(R.id.camera);
        filterView = (TextView) findViewById(R.id.filter);
    }

    @Override
    protected void updateSelectedState() {
        super.updateSelectedState();

        // While auto play is on, the flash is disabled and its selected state is left as it was.
        // Otherwise it is enabled and mirrors the room flag.
        if (LiveManager.getInstance().isAutoPlay()) {
            flashView.setEnabled(false);
        } else {
            flashView.setEnabled(true);
            flashView.setSelected(LiveManager.getInstance().isRoomFlag());
        }
        cameraView.setSelected(!LiveManager.getInstance().isAutoPlay());
        // The filter is usable only when beautify is switched on app-wide and the device supports
        // it; otherwise it is disabled.
        if (ActivityUtils.isBeautifyEnabled() && DeviceUtil.supportBeautify(getContext())) {
            filterView.setSelected(LiveManager.getInstance().isBeautifyEnabled());
        } else {
            filterView.setEnabled(false);
        }
    }

    @Override
    protected void bindClickListeners() {
        super.bindClickListeners();
        flashView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        filterView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The external listener runs first, so the isAutoPlay check below sees any change that
        // listener made.
        if (clickListener != null) {
            clickListener.onClick(v);
        }

        switch (v.getId()) {
            case R.id.camera:
                // Switching into auto play also clears the room flag, so flash is off in
                // LiveManager and not just in the view. Leaving auto play re-enables flash,
                // unselected.
                if (LiveManager.getInstance().isAutoPlay()) {
                    flashView.setSelected(false);
                    flashView.setEnabled(false);
                    LiveManager.getInstance().setRoomFlag(false);
                } else {
                    flashView.setEnabled(true);
                    flashView.setSelected(false);
                }
                break;
            case R.id.filter:
                // Picking the filter closes the sheet after the caller's listener has already
                // handled the click.
                dismiss();
                break;
        }
    }

}
