package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * Posted when the back key is pressed on the salary web page, before the page handles it; carries
 * nothing and is always valid.
 */
public class BackPressEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        // It has no payload, so there is nothing that could make it invalid.
        return true;
    }
}
