/*
 * Carries one loading flag. isValid always returns true for both values.
 */
package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoLoadingEvent extends BaseEvent {

    public boolean loading;

    public VideoLoadingEvent(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
