/*
 * Handles the server reply after the recording switch in RecordingSettingsDialog is toggled. On
 * failure it flips the switch back; on success it stores the new state on the current show, where
 * 0 means allowed and 1 forbidden.
 */
package net.fenberen.android.dokidoki.live.recording;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.live.LiveManager;

class BanRecordVideoCallback extends ApiCallback<Object> {
        final RecordingSettingsDialog dialog;
        final boolean enable;
        BanRecordVideoCallback(RecordingSettingsDialog dialog, boolean enable) {
            this.dialog = dialog;
            this.enable = enable;
        }

        /**
         * Acceptance of the response depends on the dialog still being on screen.
         */
        @Override
        public boolean allowResponse() {
            return dialog.isShowing();
        }

        @Override
        public void onFail(Throwable throwable) {
            // refresh UI
            if(dialog.switchView == null) {
                return;
            }
            // The switch moved before the request was sent, so inverting its current state undoes
            // the user's toggle.
            dialog.switchView.setChecked(!dialog.switchView.isChecked(), false);
        }

        @Override
        public void onSuccess(Object result) {
            // refresh local data
            if(LiveManager.getInstance().getCurrentShow() != null) {
                // 0: allow , 1:forbid
                LiveManager.getInstance().getCurrentShow().banRecordVideo = enable ? 0 : 1;
            }
        }
    }
