/*
 * Screen callbacks the upload presenter uses for progress, failure and success.
 */
package net.fenberen.android.dokidoki.video.upload;

import net.fenberen.android.dokidoki.app.AppView;

public interface VideoUploadView2 extends AppView {

    void setProgress(int progress);

    void onUploadFailed();

    void showSuccess();
}
