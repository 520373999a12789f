package net.fenberen.android.lib_core.event.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/*************************************
 * 1. Download Related Event.
 *
 *************************************/
public abstract class DownloadEvent extends BaseEvent {

}
