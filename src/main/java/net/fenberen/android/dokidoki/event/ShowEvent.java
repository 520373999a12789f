package net.fenberen.android.dokidoki.event;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 显示事件. -- 带有单一显示对象的
 *
 * @see Show
 */
public class ShowEvent extends BaseEvent {
    /** What happened to the show, e.g. "SHOW_START" or "SHOW_STOP". */
    public String action;

    public Show show;

    /**
     * action and show are stored as given, and either may be null.
     */
    public ShowEvent(String action, Show show) {
        this.action = action;
        this.show = show;
    }


    /**
     * Always valid, regardless of action or show.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
