/*
 * Hands a VideoDetailActivity reference to subscribers. isValid always returns true, so a null
 * activity also passes.
 */
package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoDetailActivityEvent extends BaseEvent {

    public VideoDetailActivity activity;

    public VideoDetailActivityEvent(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
