/*
 * View contract GifCreatePresenter drives: load video, show gif, report duration.
 */
package net.fenberen.android.dokidoki.video.edit;

import net.fenberen.android.dokidoki.app.AppView;

public interface GifCreateView extends AppView {
    void setVideoPath2(String path);

    void showGif(String path);

    int getVideoDuration2();
}
