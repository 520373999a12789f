package net.fenberen.android.lib_core.event.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/*************************************
 * 1. Message Related Event.
 *
 *************************************/
public abstract class MessageEvent extends BaseEvent {
}
