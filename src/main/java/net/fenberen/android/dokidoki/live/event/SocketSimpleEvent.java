/*
 * Socket message event that hands its data to SocketMessageEvent but overrides validity so that it
 * always passes.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public class SocketSimpleEvent extends SocketMessageEvent {

    public SocketSimpleEvent(SocketMessageData socketData) {
        super(socketData);
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
