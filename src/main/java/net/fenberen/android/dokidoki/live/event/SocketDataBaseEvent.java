/*
 * Base event that holds socket message data in a public mutable field; it is always valid,
 * including when the data is null.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class SocketDataBaseEvent extends BaseEvent {

    public SocketMessageData socketData;

    public SocketDataBaseEvent(SocketMessageData socketData) {
        this.socketData = socketData;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
