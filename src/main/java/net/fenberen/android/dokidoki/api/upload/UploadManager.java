package net.fenberen.android.dokidoki.api.upload;

import retrofit2.Call;

/**
 * Keeps the upload in flight (one at a time) so it can be stopped, e.g. when the user leaves the
 * voice recording dialog.
 */
public class UploadManager {

    private static final UploadManager INSTANCE = new UploadManager();

    private Call<?> currentCall;

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setCurrentCall(Call<?> call) {
        // The previous call is not cancelled here; once replaced, it can no longer be cancelled
        // through this class.
        currentCall = call;
    }

    /** Cancels the upload in flight, if any; its callback then hears nothing. */
    public synchronized void cancelUpload() {
        if (currentCall != null) {
            currentCall.cancel();
            // Cleared so that a second cancelUpload does nothing.
            currentCall = null;
        }
    }
}
