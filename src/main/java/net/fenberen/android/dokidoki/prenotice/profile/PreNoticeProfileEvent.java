/*
 * An event built on BaseEvent that carries an anchor flag and a user id for the pre-notice
 * profile; its isValid check always passes.
 */
package net.fenberen.android.dokidoki.prenotice.profile;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class PreNoticeProfileEvent extends BaseEvent {
    public boolean isAnchor;
    public String userId;

    public PreNoticeProfileEvent(boolean isAnchor, Show show, String userId) {
        this.isAnchor = isAnchor;
        this.userId = userId;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
