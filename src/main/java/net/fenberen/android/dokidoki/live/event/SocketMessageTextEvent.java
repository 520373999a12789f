/*
 * Socket message event that needs both data accepted by SocketMessageData.isValid and a non-empty
 * msg; msg is read only after the data check passes.
 */
package net.fenberen.android.dokidoki.live.event;

import android.text.TextUtils;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public final class SocketMessageTextEvent extends SocketMessageEvent {

    public SocketMessageTextEvent(SocketMessageData data) {
        super(data);
    }

    @Override
    public boolean isValid() {
        return SocketMessageData.isValid(this.data) && !TextUtils.isEmpty(this.data.msg);
    }
}
