package net.fenberen.android.dokidoki.video.event;

import android.app.Activity;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * A video detail screen is finishing; its pages flush their play statistics.
 */
public class VideoDetailFinishEvent extends BaseEvent {

    public Activity activity;

    /**
     * A null activity gives an event whose isValid() is false.
     */
    public VideoDetailFinishEvent(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isValid() {
        // Invalid without the finishing activity.
        return activity != null;
    }
}
