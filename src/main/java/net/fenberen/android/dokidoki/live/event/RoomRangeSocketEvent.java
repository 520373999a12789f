/*
 * Socket message event that is valid only when data is present and both its rangType and roomId
 * are non-empty; the null check comes first, so the field reads cannot fail.
 */
package net.fenberen.android.dokidoki.live.event;

import android.text.TextUtils;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public final class RoomRangeSocketEvent extends SocketMessageEvent {

    public RoomRangeSocketEvent(SocketMessageData data) {
        super(data);
    }

    @Override
    public boolean isValid() {
        return this.data != null && !TextUtils.isEmpty(this.data.rangType) && !TextUtils.isEmpty(this.data.roomId);
    }
}
