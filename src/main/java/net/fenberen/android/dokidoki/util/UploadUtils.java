package net.fenberen.android.dokidoki.util;

import android.app.Activity;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.video.record.VideoRecordActivity;

/**
 * The upload button: a logged-in user goes to recording a short video; anyone else is asked to
 * log in first.
 */
public class UploadUtils {

    public static void startUpload(Activity activity) {
        // A null activity does nothing, not even a login prompt.
        if (activity == null) {
            return;
        }
        // Recording starts only when loginIfNeeded returns false, meaning no login was needed.
        if (!AccountManager.getInstance().loginIfNeeded("upload")) {
            VideoRecordActivity.start(activity);
        }
    }
}
