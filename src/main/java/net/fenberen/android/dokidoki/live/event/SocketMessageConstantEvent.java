/*
 * Socket message event that overrides isValid to return true, so its message data is kept but
 * never checked.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public class SocketMessageConstantEvent extends SocketMessageEvent {
    public SocketMessageConstantEvent(SocketMessageData data) {
        super(data);
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
