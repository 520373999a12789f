package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

/**
 * A viewer requested a song from the anchor (SUB/KARA): data.user and data.song.
 */
public class KaraRequestEvent extends SocketMessageEvent {

    /**
     * Only the type differs from SocketMessageEvent; subscribers pick it by class.
     */
    public KaraRequestEvent(SocketMessageData data) {
        super(data);
    }
}
