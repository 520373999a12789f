/*
 * Event subclass with no fields whose isValid check returns true unconditionally.
 */
package net.fenberen.android.dokidoki.page.guide;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 新手指导 弹弹窗
 */
public class NewUserGuideEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
