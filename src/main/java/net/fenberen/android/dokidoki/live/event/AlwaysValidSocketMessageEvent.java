/*
 * Socket message event that overrides isValid to always return true, whatever the parent class
 * checks.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public class AlwaysValidSocketMessageEvent extends SocketMessageEvent{

    public AlwaysValidSocketMessageEvent(SocketMessageData socketMessage) {
        super(socketMessage);
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
