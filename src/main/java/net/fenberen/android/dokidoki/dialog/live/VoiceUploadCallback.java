/*
 * Handles the result of a voice upload for VoiceRecordDialog. A failure shows the dialog's error
 * view, using the server's message when a StatusError carries one. A success closes the dialog
 * without confirmation, shows a toast and notifies the dialog's listener.
 */
package net.fenberen.android.dokidoki.dialog.live;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.VoiceUpload;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.StringUtils;

class VoiceUploadCallback extends ApiCallback<VoiceUpload> {
    final VoiceRecordDialog dialog;

    VoiceUploadCallback(VoiceRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean allowResponse() {
        // Ties handling of the response to the dialog still being on screen.
        return dialog.isShowing();
    }

    @Override
    public void onFail(Throwable e) {
        if (e instanceof StatusError && !StringUtils.isEmpty(e.getMessage())) {
            dialog.showError(e.getMessage());
        } else {
            dialog.showError(null);
        }
    }

    @Override
    public void onSuccess(VoiceUpload voiceUpload) {
        String url = voiceUpload.voiceUrl;
        // Skips the confirmation prompt because the upload has already succeeded.
        dialog.superDismiss();
        ToastHelper.show(R.string.App_QuestionValentine_UploadSuccess);
        if (dialog.listener != null) {
            dialog.listener.onUploaded();
        }
    }
}
