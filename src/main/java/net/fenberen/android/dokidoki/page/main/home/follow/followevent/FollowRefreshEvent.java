/*
 * Event carrying a public count set at construction; isValid always reports true, whatever the
 * count.
 */
package net.fenberen.android.dokidoki.page.main.home.follow.followevent;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class FollowRefreshEvent extends BaseEvent {


    public int count;

    public FollowRefreshEvent(int count){
        this.count = count;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
