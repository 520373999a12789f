/*
 * Socket message event whose isValid returns true unconditionally, so the base
 * SocketMessageData.isValid check is not applied to it.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public class SocketMessageAlwaysValidEvent extends SocketMessageEvent {
    public SocketMessageAlwaysValidEvent(SocketMessageData data) {
        super(data);
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
