/*
 * Socket message event whose isValid returns true for any data, null included, in place of the
 * base data check.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public final class NonNullSocketMessageEvent extends SocketMessageEvent {

    public NonNullSocketMessageEvent(SocketMessageData data) {
        super(data);
    }

    public boolean isValid() {
        return true;
    }
}
