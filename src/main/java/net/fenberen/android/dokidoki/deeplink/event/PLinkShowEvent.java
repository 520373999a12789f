/*
 * Event carrying a Show and an int position; it counts as valid only when Show.isValid accepts the
 * carried show.
 */
package net.fenberen.android.dokidoki.deeplink.event;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class PLinkShowEvent extends BaseEvent {
    public Show show;
    public int position;

    public PLinkShowEvent(Show show, int position) {
        this.show = show;
        this.position = position;
    }

    @Override
    public boolean isValid() {
        return Show.isValid(show);
    }
}
