/*
 * Event carrying a video list and an index; isValid holds only when the list is non-null and
 * non-empty, so an empty list makes the event invalid.
 */
package net.fenberen.android.dokidoki.video.detail;

import java.util.List;

import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoListEvent extends BaseEvent {

    List<VideoInfo> videos;

    public VideoListEvent(List<VideoInfo> videos, int index) {

        this.videos = videos;
        this.index = index;
    }

    int index;

    @Override
    public boolean isValid() {
        return videos != null && videos.size() > 0;
    }
}
