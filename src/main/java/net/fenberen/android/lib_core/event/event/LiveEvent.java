package net.fenberen.android.lib_core.event.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/*************************************
 * 1. Live Related Event.
 *
 *************************************/
public abstract class LiveEvent extends BaseEvent {
}
