/*
 * Socket message event carrying two public boolean flags beside the message data; it reports valid
 * regardless of the data, even when that is null.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public class BooleanSocketEvent extends SocketMessageEvent {
    public boolean secondary;
    public boolean primary;

    /**
     * The two-argument form sets secondary to true by delegating to the three-argument
     * constructor.
     */
    public BooleanSocketEvent(boolean primary, SocketMessageData data) {
        this(true, primary, data);
    }

    public BooleanSocketEvent(boolean secondary, boolean primary, SocketMessageData data) {
        super(data);
        this.secondary = secondary;
        this.primary = primary;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
