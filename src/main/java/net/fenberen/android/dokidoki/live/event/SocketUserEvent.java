/*
 * Socket message event that is valid only when the message data exists and names a user; this
 * replaces the base data check.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public class SocketUserEvent extends SocketMessageEvent {

    public SocketUserEvent(SocketMessageData data) {
        super(data);
    }

    @Override
    public boolean isValid() {
        return this.data != null && this.data.user != null;
    }
}
