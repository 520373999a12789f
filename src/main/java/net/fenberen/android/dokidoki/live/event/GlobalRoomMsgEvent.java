package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

/**
 * A message broadcast to all rooms, shown as a banner over the room.
 */
public class GlobalRoomMsgEvent extends SocketMessageEvent {

    /**
     * Only the type differs from SocketMessageEvent; subscribers pick it by class.
     */
    public GlobalRoomMsgEvent(SocketMessageData data) {
        super(data);
    }
}
