/*
 * Pairs a MotionEvent with a long time value. isValid rejects the event only when the MotionEvent
 * is null, whatever the time.
 */
package net.fenberen.android.dokidoki.video.event;

import android.view.MotionEvent;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoMotionEvent extends BaseEvent {

    MotionEvent motionEvent;
    long time;

    public VideoMotionEvent(MotionEvent event, long time) {
        this.motionEvent = event;
        this.time = time;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean isValid() {
        return motionEvent != null;
    }
}
