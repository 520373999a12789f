/*
 * Bottom sheet with one switch that allows or forbids video recording for the current show. It
 * shows the stored banRecordVideo value and sends each toggle to the server, where
 * BanRecordVideoCallback applies or reverts the result.
 */
package net.fenberen.android.dokidoki.live.recording;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.widget.DokiSwitchView;

public class RecordingSettingsDialog extends BottomSheetDialog {

    // switch that allows or forbids video recording
    protected DokiSwitchView switchView;

    public RecordingSettingsDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_recording_settings);
        initViews();
    }

    public void initViews() {
        switchView = findViewById(R.id.sv_switch);
        // update state
        Show show = LiveManager.getInstance().getCurrentShow();
        if(show != null) {
            /**
             * State
             * 0: allow , 1:forbid
             */
            switchView.setChecked(show.banRecordVideo != 1, false);
        }

        switchView.setOnCheckedChangeListener((view, checked) -> {
            // A checked switch means recording is allowed, and on success the callback stores that
            // as banRecordVideo 0.
            DokiApi.updateUserSetting2(checked, new BanRecordVideoCallback(RecordingSettingsDialog.this, checked));
        });
    }
}
