/*
 * Event with no stored data; isValid always returns true.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class LatestRefreshEvent extends BaseEvent {

    public LatestRefreshEvent(int count){
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
