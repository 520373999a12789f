/*
 * Anchor-side bottom-sheet menu that adds mirror, camera and beauty toggles to the shared live
 * menu. BaseLiveDialog's constructor calls bindViews, initViews and bindListeners in that order,
 * so each override calls super first to have the base views ready. A click goes first to the
 * supplied listener and then updates local button state from LiveManager.
 */
package net.fenberen.android.dokidoki.live;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnefen.transcoder.utils.DeviceUtil;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.CommonUtils;

public class AnchorMenuDialog extends BaseLiveDialog implements View.OnClickListener {

    private TextView mirrorButton;
    private TextView cameraButton;
    private TextView beautyButton;

    public AnchorMenuDialog(Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_anchor_menu;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        mirrorButton = findViewById(R.id.tv_live_mirror);
        cameraButton = findViewById(R.id.camera);
        beautyButton = findViewById(R.id.tv_beauty_camera);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        mirrorButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The mirror toggle is disabled in auto-play. Otherwise its selected state follows
        // isRoomFlag.
        if (LiveManager.getInstance().isAutoPlay()) {
            mirrorButton.setEnabled(false);
        } else {
            mirrorButton.setEnabled(true);
            mirrorButton.setSelected(LiveManager.getInstance().isRoomFlag());
        }

        // The camera button is selected exactly when auto-play is off.
        cameraButton.setSelected(!LiveManager.getInstance().isAutoPlay());

        // Beauty stays enabled only when both the mini-beautify flag and the device check pass.
        if (CommonUtils.isBeautifyMiniSupported() && DeviceUtil.supportBeautify(getContext())) {
            beautyButton.setSelected(LiveManager.getInstance().isShouldRefresh());
        } else {
            beautyButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        // isAutoPlay is read after the outer listener has run, so any change that listener makes
        // to it already shows here.
        switch (v.getId()) {
            case R.id.camera:
                // In auto-play the mirror is cleared, disabled and its room flag reset. Otherwise
                // the mirror is re-enabled but left unselected, and the room flag is not touched.
                if (LiveManager.getInstance().isAutoPlay()) {
                    mirrorButton.setSelected(false);
                    mirrorButton.setEnabled(false);
                    LiveManager.getInstance().setRoomFlag(false);
                } else {
                    mirrorButton.setEnabled(true);
                    mirrorButton.setSelected(false);
                }
                break;
            case R.id.tv_beauty_camera:
                dismiss();
                break;
        }
    }
}
