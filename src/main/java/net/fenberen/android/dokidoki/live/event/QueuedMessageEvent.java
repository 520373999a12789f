package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

/**
 * A chat message taken off LiveManager's message queue for display.
 */
public class QueuedMessageEvent extends SocketMessageEvent {

    /**
     * Only the type differs from SocketMessageEvent; subscribers pick it by class.
     */
    public QueuedMessageEvent(SocketMessageData data) {
        super(data);
    }
}
