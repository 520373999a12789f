/*
 * Final, so it cannot be subclassed; isValid returns true for every instance.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 仅是个通告的事件, 不传递任何数据
 */
public final class PlainEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
