/*
 * Its isValid override returns true unconditionally, for every instance.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 没有数据传递的事件，广播信号.
 */
public class SignalEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
