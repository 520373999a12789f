package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

/**
 * A quiz signal of the room (SIGNAL/QUIZ): data.signal is question, result, summary or resurrect.
 */
public class DatiEvent extends SocketMessageEvent {

    /**
     * Only the type differs from SocketMessageEvent; subscribers pick it by class.
     */
    public DatiEvent(SocketMessageData data) {
        super(data);
    }
}
