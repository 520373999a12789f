/*
 * LiveEvent subclass carrying no data; its isValid check always returns true.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * 直播相关信号类的事件
 */
public class LiveSignalEvent extends LiveEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
