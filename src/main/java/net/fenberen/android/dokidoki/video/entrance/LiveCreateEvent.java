/*
 * Data-free event posted by the popup's create-live button; always valid.
 */
package net.fenberen.android.dokidoki.video.entrance;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class LiveCreateEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
