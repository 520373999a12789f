package net.fenberen.android.dokidoki.live.onlineactivity.valentine;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * The viewer asked the room for chocolate; the room sends the request as a chat message.
 */
public class RequestChocolateEvent extends BaseEvent {

    /**
     * Carries no payload; the event itself is the request.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
