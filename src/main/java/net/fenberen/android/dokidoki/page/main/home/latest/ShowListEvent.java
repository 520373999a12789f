/*
 * Event built from a list of shows; isValid always returns true, so subscribers accept every
 * posted instance.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import java.util.List;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class ShowListEvent extends BaseEvent {

    public ShowListEvent(List<Show> data) {
        super();
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
