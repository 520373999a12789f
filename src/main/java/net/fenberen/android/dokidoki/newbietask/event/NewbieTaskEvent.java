/*
 * Event type built on BaseEvent whose isValid check always returns true, whatever flag the
 * constructor receives.
 */
package net.fenberen.android.dokidoki.newbietask.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * @ClassName NewbieTaskEvent
 * @Description 新手任务相关事件
 */
public class NewbieTaskEvent extends BaseEvent {
    public NewbieTaskEvent(boolean hasNewbieTask){

    }

    @Override
    public boolean isValid() {
        return true;
    }
}
