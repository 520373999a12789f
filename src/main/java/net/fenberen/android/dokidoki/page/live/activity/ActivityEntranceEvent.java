/*
 * Carries a message string as a BaseEvent; isValid accepts every instance, a null message
 * included.
 */
package net.fenberen.android.dokidoki.page.live.activity;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class ActivityEntranceEvent extends BaseEvent {

    public String message;

    public ActivityEntranceEvent(String message) {
        this.message = message;
    }
    
    @Override
    public boolean isValid() {
        return true;
    }
}
