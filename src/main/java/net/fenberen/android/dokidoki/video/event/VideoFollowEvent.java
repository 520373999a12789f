/*
 * Carries one user id, read through getUserId. isValid always returns true, so any id passes, zero
 * included.
 */
package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoFollowEvent extends BaseEvent {

    long userId;

    public VideoFollowEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
