/*
 * Socket message event that is valid only when the message names a non-empty room id and carries a
 * non-zero anchor level; a room id with level 0 fails.
 */
package net.fenberen.android.dokidoki.live.event;

import android.text.TextUtils;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public class RoomInfoSocketEvent extends SocketMessageEvent {

    public RoomInfoSocketEvent(SocketMessageData data) {
        super(data);
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(this.data.roomId) && this.data.anchorLevel != 0;
    }
}
