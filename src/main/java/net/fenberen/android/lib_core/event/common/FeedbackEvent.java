/*
 * Tags feedback handling with one of three actions and carries no other data; isValid only
 * requires the action to be non-null.
 */
package net.fenberen.android.lib_core.event.common;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 处理反馈捕捉到的事件
 */
public class FeedbackEvent extends BaseEvent {

    public enum Action {
        SEND_MESSAGE,
        GET_MESSAGE,
        HAS_UNREAD
    }

    public Action action;

    public FeedbackEvent(Action action) {
        this.action = action;
    }

    @Override
    public boolean isValid() {
        return action != null;
    }

}
