/*
 * Event carrying an invite count; isValid always returns true, so any count, including zero or a
 * negative one, passes.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class InviteCountEvent extends BaseEvent {

    public int count;

    public InviteCountEvent(int count) {
        this.count = count;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
