/*
 * Socket message event whose isValid defers to the base class, so validity rests on
 * SocketMessageData.isValid for its data.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public class SocketMessageDelegatingEvent extends SocketMessageEvent {
    public SocketMessageDelegatingEvent(SocketMessageData data) {
        super(data);
    }

    @Override
    public boolean isValid() {
        return super.isValid();
    }
}
