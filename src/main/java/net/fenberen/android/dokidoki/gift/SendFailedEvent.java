package net.fenberen.android.dokidoki.gift;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * Posted on the default bus when sending a gift fails (the combo stops and the progress resets).
 */
public class SendFailedEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        // Always valid: the event has no fields that could be missing.
        return true;
    }
}
