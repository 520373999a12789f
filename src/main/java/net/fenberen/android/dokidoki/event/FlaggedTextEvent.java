/*
 * Event pairing a public boolean flag with a label string, both stored as given; it always reports
 * itself valid.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 带标志位和文本的事件
 */
public class FlaggedTextEvent extends BaseEvent {
    public boolean flag;
    public String label;
    public FlaggedTextEvent(boolean flag, String label) {
        this.flag = flag;
        this.label = label;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
