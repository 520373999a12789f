/*
 * Carries a VideoInfo, read through getInfo. isValid rejects the event when the info is null.
 */
package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoInfoEvent extends BaseEvent {

    VideoInfo info;

    public VideoInfoEvent(VideoInfo info) {
        this.info = info;
    }

    public VideoInfo getInfo() {
        return info;
    }

    @Override
    public boolean isValid() {
        return info != null;
    }
}
