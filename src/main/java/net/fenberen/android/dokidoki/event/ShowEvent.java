package net.fenberen.android.dokidoki.event;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 显示事件. -- 带有单一显示对象的
 *
 * @see Show
 */
public class ShowEvent extends BaseEvent {
    public String name;

    public Show show;

    /**
     * name and show are stored as given, and either may be null.
     */
    public ShowEvent(String name, Show show) {
        this.name = name;
        this.show = show;
    }


    /**
     * Always valid, regardless of name or show.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
