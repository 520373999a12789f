/*
 * Receives the result of the remote download started by PhotoPreviewFragment.savePhoto. Both
 * success and failure clear the fragment's downloading flag so that another save can start.
 * Success shows the save-success toast, formatted with the target directory. Progress updates are
 * ignored.
 */
package net.fenberen.android.dokidoki.userprofile;

import java.util.Arrays;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.FileDownloader;
import net.fenberen.android.lib_core.util.ToastUtils;

public final class PhotoDownloadCallback implements FileDownloader.DownloadCallback {
    final PhotoPreviewFragment fragment;
    final String directory;

    PhotoDownloadCallback(String directory, PhotoPreviewFragment fragment, String imageUrl) {
        this.directory = directory;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String path) {
        PhotoPreviewFragment.setDownloading(this.fragment, false);
        String template = PhotoPreviewFragment.hostActivityOf(this.fragment).getString(R.string.Chat_SavePhotoSuccess);
        Object[] objectArray = new Object[]{this.directory};
        // The one-element array formats the template with the directory.
        ToastUtils.showToast(String.format(template, Arrays.copyOf(objectArray, objectArray.length)));
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFailure2() {
        PhotoPreviewFragment.setDownloading(this.fragment, false);
    }
}
