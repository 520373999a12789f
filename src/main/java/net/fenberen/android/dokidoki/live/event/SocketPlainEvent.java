/*
 * Socket message event that adds nothing to its parent: construction and validity both pass
 * straight through to SocketMessageEvent.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public class SocketPlainEvent extends SocketMessageEvent {


    public SocketPlainEvent(SocketMessageData socketData) {
        super(socketData);
    }

    @Override
    public boolean isValid() {
        return super.isValid();
    }
}
