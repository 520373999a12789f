/*
 * Validity is unconditional: isValid returns true for every instance.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 通知事件, 只负责通知，不带任何数据
 */
public class NotifyEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
