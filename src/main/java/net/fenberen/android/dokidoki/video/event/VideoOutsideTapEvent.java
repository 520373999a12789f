package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * A tap outside the content area of the detail page of video videoId.
 */
public class VideoOutsideTapEvent extends BaseEvent {

    /**
     * Package-private; other packages read it through getVideoId().
     */
    long videoId;

    public VideoOutsideTapEvent(long videoId) {
        this.videoId = videoId;
    }

    public long getVideoId() {
        return videoId;
    }

    @Override
    public boolean isValid() {
        // Always valid: any videoId, zero included, is accepted.
        return true;
    }
}
