/*
 * Final socket message event that keeps the message data but overrides isValid to return true,
 * skipping the data check.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public final class SimpleFinalSocketEventC extends SocketMessageEvent {

    public SimpleFinalSocketEventC(SocketMessageData data) {
        super(data);
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
