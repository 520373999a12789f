/*
 * Contract the upload presenter uses to drive its screen: showing covers, music, tags and loading
 * state, and reading the title, selected clips, music path and duration when it publishes or
 * saves.
 */
package net.fenberen.android.dokidoki.video.upload;

import android.view.View;

import java.util.List;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoInfo;
import net.fenberen.android.lib_core.image.ImageInfo;

public interface VideoUploadView extends AppView {
    void showVideoCover(String coverPath);

    void showGifCover(String gifPath);

    void showBgmCover(ImageInfo coverInfo);

    void showBgmName(String name);

    void showLoading(boolean show);

    void backToVideoUpload();

    void showTags(List<VideoTag> tags, View.OnClickListener tagClickListener);

    void openTagSelection();

    void hideSoftInput();

    List<LocalVideoInfo> getLocalVideos();

    String getBgmPath();

    void setPublishing(boolean isPublishing);

    String getTitle();

    long getDuration();
}
