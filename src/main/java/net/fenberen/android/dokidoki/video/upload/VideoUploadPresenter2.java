/*
 * Tracks one upload made of a video part and a thumbnail part, listening on the default event bus
 * from onViewCreated until onDestroy. Each completion event records whether its part succeeded. A
 * failure shows a network toast and tells the view to give up, while success of both parts sets
 * progress to 100, shows the success screen and posts a VideoBackEvent. Progress events are passed
 * straight to the view.
 */
package net.fenberen.android.dokidoki.video.upload;

import android.os.Bundle;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.video.event.VideoBackEvent;
import net.fenberen.android.dokidoki.video.event.VideoLoadingEvent;
import net.fenberen.android.dokidoki.video.event.VideoPageIndexEvent;
import net.fenberen.android.dokidoki.video.event.VideoVisibilityEvent;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoUploadPresenter2 extends AppPresenter<VideoUploadView2> {
    private boolean videoUploaded = false;
    private boolean thumbUploaded = false;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * Runs after either part succeeds and does nothing until the other part has also succeeded, so
     * the success screen appears once both flags are set, whichever event arrives last.
     */
    private void tryFinishUpload() {
        if (!isUploadComplete()) {
            return;
        }
        mView.setProgress(100);
        mView.showSuccess();
        EventManager.postDefaultEvent(new VideoBackEvent());
    }

    public boolean isUploadComplete() {
        return videoUploaded && thumbUploaded;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbImageUploadCompleteEvent(VideoLoadingEvent event) {
        // The event's loading field is read as the thumbnail upload result, and false counts as a
        // failure.
        thumbUploaded = event.loading;
        if (!thumbUploaded) {
            ToastUtils.showToast(ResUtils.getString(R.string.Keyword_Msg_CheckNetwork));
            mView.onUploadFailed();
            return;
        }

        tryFinishUpload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUploadCompleteEvent(VideoVisibilityEvent event) {
        // The event's visible field is read as the video upload result, and false counts as a
        // failure.
        videoUploaded = event.visible;
        if (!videoUploaded) {
            ToastUtils.showToast(ResUtils.getString(R.string.Keyword_Msg_CheckNetwork));
            mView.onUploadFailed();
            return;
        }

        tryFinishUpload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUploadProgressEvent(VideoPageIndexEvent event) {
        // The index is passed on as a percentage; the view drops values outside 0 to 100.
        mView.setProgress(event.index);
    }

}
