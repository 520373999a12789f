package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * An event danmaku is ready on the server for a room: the room fetches it by danmuId.
 */
public class WebSocketDanmuEvent extends LiveEvent {

    public final String roomId;
    public final String danmuId;

    public WebSocketDanmuEvent(String roomId, String danmuId) {
        this.roomId = roomId;
        this.danmuId = danmuId;
    }

    @Override
    public boolean isValid() {
        // Both ids are needed to fetch the danmaku; an empty string still passes.
        return roomId != null && danmuId != null;
    }
}
