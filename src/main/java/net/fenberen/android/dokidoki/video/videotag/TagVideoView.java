/*
 * Display calls made by TagVideoPresenter: showing the tag and its info, download progress as a
 * whole percent, favorite state, and the idle, downloading and playing states set through
 * setPlayState.
 */
package net.fenberen.android.dokidoki.video.videotag;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.video.model.TagVideoInfoResponse;
import net.fenberen.android.dokidoki.video.model.VideoTag;

public interface TagVideoView extends AppView {

    void showVideoTag(VideoTag videoTag);

    void showTagVideoInfo(TagVideoInfoResponse tagVideoInfo);

    void updateDownloadProgress(int progress);
    void showDownloadingState();
    void updateFavoriteState(boolean newFavoriteState);

    void showPlayingState();
    void showIdleState();
}
