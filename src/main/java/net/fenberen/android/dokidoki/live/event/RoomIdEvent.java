/*
 * Live event that carries one int room id, is always valid and is read back through getRoomId.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public final class RoomIdEvent extends LiveEvent {
    private int roomId;

    @Override
    public boolean isValid() {
        return true;
    }

    public RoomIdEvent(int roomId) {
        this.roomId = roomId;
    }

    public final int getRoomId() {
        return this.roomId;
    }
}
