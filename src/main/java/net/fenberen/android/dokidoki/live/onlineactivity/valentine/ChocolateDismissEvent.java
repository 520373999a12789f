/*
 * Event with no payload, posted when a chocolate dialog closes through its action; always valid.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.valentine;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class ChocolateDismissEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
