/*
 * Event pairing a tag with a ShowList, both public fields set by the constructor; isValid always
 * returns true.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import net.fenberen.android.dokidoki.bean.ShowList;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class LatestShowsEvent extends BaseEvent {
    public ShowList showList ;
    public String tag ;

    public LatestShowsEvent(String tag , ShowList showList){
        this.showList = showList;
        this.tag = tag ;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
