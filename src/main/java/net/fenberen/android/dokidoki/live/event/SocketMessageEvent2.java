/*
 * Socket message event that always reports itself valid, bypassing the check in
 * SocketMessageEvent.isValid.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public class SocketMessageEvent2 extends SocketMessageEvent {
    @Override
    public boolean isValid() {
        return true;
    }

    public SocketMessageEvent2(SocketMessageData socketMessage) {
        super(socketMessage);
    }
}
