/*
 * Lists what VideoSharePresenter needs from its screen: playback, keyboard, tag chips, submit
 * styling, the uploading overlay, the typed title and the chosen share platform as a code, with -1
 * meaning none.
 */
package net.fenberen.android.dokidoki.live.recording;

import android.view.View;

import java.util.List;

import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.lib_core.base.BaseView;

public interface VideoShareView extends BaseView {

    void openTagSelection();

    void hideKeyboard();

    void playVideo(String videoPath);

    int getSharePlatform();

    void showTags(List<VideoTag> tagNames, View.OnClickListener tagSelectListener);

    void setSubmitEnabled(boolean b);

    String getTitle();

    void setUploading(boolean uploading);
}
