package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

/**
 * A danmaku (bullet comment) taken off LiveManager's danmaku queue, to be shown in the room.
 */
public class BulletEvent extends SocketMessageEvent {

    /**
     * Only the type differs from SocketMessageEvent; subscribers pick it by class.
     */
    public BulletEvent(SocketMessageData data) {
        super(data);
    }
}
