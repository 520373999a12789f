package net.fenberen.android.lib_core.event.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/*************************************
 * 1. Loop Related Event.
 *
 *************************************/
public abstract class LoopEvent extends BaseEvent {
}
