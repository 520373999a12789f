package net.fenberen.android.lib_core.event.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/*************************************
 * 1. Database Related Event.
 *
 *************************************/
public abstract class DBEvent extends BaseEvent{
}
