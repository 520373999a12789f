package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * Posted when the income page closes because its web page cannot go back further; carries
 * nothing and is always valid.
 */
public class IncomeFinishEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        // It has no payload, so there is nothing that could make it invalid.
        return true;
    }
}
