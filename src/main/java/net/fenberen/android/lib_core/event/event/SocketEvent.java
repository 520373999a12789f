package net.fenberen.android.lib_core.event.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/*************************************
 * 1. Socket Related Event.
 *
 *************************************/
public abstract class SocketEvent extends BaseEvent {
}
