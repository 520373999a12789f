/*
 * Event that carries no data, so its arrival alone is the signal; isValid reports it valid
 * unconditionally.
 */
package net.fenberen.android.lib_core.event.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/*************************************
 * 1. New Api Domain Event.
 *
 *************************************/
public class NewApiDomainEvent extends BaseEvent {

    public NewApiDomainEvent() {
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
