package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * Play progress of the YouTube player, in milliseconds, for the video videoId.
 */
public class YoutubePlayProgressEvent extends BaseEvent {

    int duration;
    int position;
    long videoId;

    /**
     * Duration comes before position. Swapped arguments still pass isValid.
     */
    public YoutubePlayProgressEvent(int duration, int position, long videoId) {
        this.duration = duration;
        this.position = position;
        this.videoId = videoId;
    }

    public int getDuration() {
        return duration;
    }

    public int getPosition() {
        return position;
    }

    public long getVideoId() {
        return videoId;
    }

    @Override
    public boolean isValid() {
        // A negative duration or position makes the event invalid. videoId is not checked, so 0
        // passes.
        return duration >= 0 && position >= 0;
    }
}
