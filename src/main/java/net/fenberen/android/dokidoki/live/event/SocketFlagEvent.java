/*
 * Socket message event with two public flags, enabled and forced, plus optional socket data;
 * validity is left to SocketMessageEvent.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public class SocketFlagEvent extends SocketMessageEvent {

    public boolean enabled;
    public boolean forced;

    @Override
    public boolean isValid() {
        return super.isValid();
    }

    public SocketFlagEvent(boolean enabled, boolean forced) {
        // The two-argument form passes null socket data to the full constructor.
        this(enabled, forced, null);
    }

    public SocketFlagEvent(boolean enabled, boolean forced, SocketMessageData socketData) {
        super(socketData);
        this.enabled = enabled;
        this.forced = forced;
    }
}
