/*
 * Receives the outcome of a photo download started by PhotoListViewFragment. On failure or success
 * it clears the fragment's saving flag so another save can start. On success it also shows a toast
 * naming the target directory. Progress updates are ignored.
 */
package net.fenberen.android.dokidoki.userprofile;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.FileDownloader;
import net.fenberen.android.lib_core.util.ToastUtils;

public final class DownloadCallback implements FileDownloader.DownloadCallback {
    final String directory;
    final PhotoListViewFragment fragment;
    final String url;

    DownloadCallback(String directory, PhotoListViewFragment fragment, String url) {
        this.directory = directory;
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onFailure2() {
        PhotoListViewFragment.setSaving(fragment, false);
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSuccess(String path) {
        PhotoListViewFragment.setSaving(fragment, false);
        String message = PhotoListViewFragment.activityOf(fragment).getString(R.string.Chat_SavePhotoSuccess);
        // The success string is a format pattern, and the directory, not the downloaded file path,
        // fills its placeholder.
        ToastUtils.showToast(String.format(message, directory));
    }
}
