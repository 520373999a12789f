/*
 * Bottom sheet with one switch that turns video recording of the current live show on or off. The
 * switch starts from the banRecordVideo flag of the Show held by LiveManager, and each user toggle
 * sends the new state to the server. Only a successful reply writes the flag back to that Show; a
 * failed reply flips the switch back, so the switch and the flag can differ only while a request
 * is pending.
 */
package net.fenberen.android.dokidoki.live.recording;

import android.content.Context;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.view.View;

import com.android.volley.error.VolleyError;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.ApiService;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.widget.DokiSwitchView;
import net.fenberen.android.lib_core.network.http.HttpManager;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;

public class RecordingSettingDialog extends BottomSheetDialog {


    protected DokiSwitchView switchView;

    public RecordingSettingDialog(Context context) {
        super(context);
        setContentView(R.layout.layout_live_recording_settings);

        initSwitch();
    }

    public void initSwitch() {
        switchView = (DokiSwitchView) findViewById(R.id.opt_switch);
        final Show show = LiveManager.getInstance().getCurrentShow();
        if (show != null) {
            // banRecordVideo of 1 means recording is banned, so the switch is checked for any
            // other value (0 gives checked, 1 gives unchecked); with no current show the switch
            // keeps its layout default.
            switchView.setChecked(show.banRecordVideo != 1, false);
        }
        switchView.setOnCheckedChangeListener(new DokiSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, final boolean isChecked) {
                ApiService.FamilyApi.setRecordVideoEnabled(this, isChecked,
                        new ResponseListener<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                if (LiveManager.getInstance().getCurrentShow() != null) {
                                    // Re-reads the current show instead of the one captured at
                                    // init, since the show may change while the request runs;
                                    // checked maps to 0 and unchecked to 1.
                                    LiveManager.getInstance().getCurrentShow().banRecordVideo = isChecked ? 0 : 1;
                                }
                            }


                            @Override
                            public void onFailure(VolleyError error) {
                                // 失败，回滚开关
                                if (switchView != null) {
                                    // Inverts whatever the switch shows now, which undoes the
                                    // user's toggle; banRecordVideo needs no rollback because it
                                    // is only written on success.
                                    switchView.setChecked(!switchView.isChecked(), false);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void hide() {
        super.hide();

        // Runs after the sheet is hidden and passes the dialog itself as the request tag.
        HttpManager.cancelRequest(this);
    }
}
