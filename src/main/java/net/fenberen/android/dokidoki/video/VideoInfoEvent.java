/*
 * Event that carries a single VideoInfo in a public field; its isValid override returns true
 * whatever the payload, including null.
 */
package net.fenberen.android.dokidoki.video;

import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoInfoEvent extends BaseEvent {

    public VideoInfo videoInfo;

    public VideoInfoEvent(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
