/*
 * Result callback event that names a page as a raw Class; isValid only requires that class to be
 * non-null.
 */
package net.fenberen.android.lib_core.event.common;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 结果回调事件
 */
public class CallBackEvent extends BaseEvent {

    public Class pageClass;

    public CallBackEvent(Class pageClass) {
        this.pageClass = pageClass;
    }

    @Override
    public boolean isValid() {
        return pageClass != null;
    }

}
