/*
 * Receives download results for a photo saved from PhotoViewActivity: success and failure both
 * clear the activity's downloading flag, and success also shows a toast naming the saved file.
 */
package net.fenberen.android.dokidoki.page.child.message;

import net.fenberen.android.dokidoki.util.FileDownloader;
import net.fenberen.android.lib_core.util.ToastUtils;

class PhotoSaveCallback implements FileDownloader.DownloadCallback {

    final PhotoViewActivity activity;
    final String fileName;

    PhotoSaveCallback(PhotoViewActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(String filePath) {
        activity.downloading = false;
        // The string resource is used as a format pattern and filled with the saved file name.
        String toastText = String.format(activity.getString(2131820652), fileName);
        ToastUtils.showToast(toastText);
    }

    @Override
    public void onFailure2() {
        activity.downloading = false;
    }
}
