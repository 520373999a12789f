/*
 * Event carrying a join count; the join presenter reloads its first page only when the count is
 * above zero.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class JoinCountEvent extends BaseEvent {

    public int count;

    public JoinCountEvent(int count) {
        this.count = count;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
