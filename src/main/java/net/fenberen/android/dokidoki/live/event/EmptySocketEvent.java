/*
 * Socket message event that may carry no data: the no-argument constructor passes null upward, and
 * isValid still returns true.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public final class EmptySocketEvent extends SocketMessageEvent {

    public EmptySocketEvent(SocketMessageData data) {
        super(data);
    }

    public EmptySocketEvent() {
        super(null);
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
