package net.fenberen.android.dokidoki.gift;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * The event sent when count down finished
 *
 */

public class CountDownFinishEvent extends BaseEvent {

    /**
     * Always valid, so the isValid check in GiftLayout never filters this event.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
