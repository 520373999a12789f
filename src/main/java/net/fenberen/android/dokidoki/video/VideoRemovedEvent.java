package net.fenberen.android.dokidoki.video;

import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * A video the user deleted; open video lists drop it.
 */
public class VideoRemovedEvent extends BaseEvent {

    public VideoInfo videoInfo;

    public VideoRemovedEvent(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Returns the same object as the public field.
     */
    public VideoInfo getInfo() {
        return videoInfo;
    }

    @Override
    public boolean isValid() {
        // An event without a video is invalid.
        return videoInfo != null;
    }
}
