/*
 * Event carrying separate invite and friend counts. isValid always returns true, so subscribers'
 * validity checks never reject it.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class InviteCountEvent2 extends BaseEvent {

    public int inviteCount;
    public int friendCount;

    @Override
    public boolean isValid() {
        return true;
    }
}
