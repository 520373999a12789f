/*
 * Event posted by GameInviteDialog when it closes; confirmed is false only when the invite moved
 * on to matching.
 */
package net.fenberen.android.dokidoki.page.game;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class InviteResultEvent extends BaseEvent {

    public boolean confirmed = false;

    public InviteResultEvent(boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
