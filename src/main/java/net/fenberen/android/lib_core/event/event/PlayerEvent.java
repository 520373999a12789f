package net.fenberen.android.lib_core.event.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/*************************************
 * 1. Player Related Event.
 *
 *************************************/
public abstract class PlayerEvent extends BaseEvent {

}
