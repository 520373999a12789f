/*
 * Socket message event whose isValid simply defers to SocketMessageEvent, so it differs from the
 * parent only in type.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public class SocketAdvMessageEvent extends SocketMessageEvent {

    public SocketAdvMessageEvent(SocketMessageData socketMessage) {
        super(socketMessage);
    }

    @Override
    public boolean isValid() {
        return super.isValid();
    }
}
