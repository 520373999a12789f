/*
 * Socket message event pairing message data with a GwSyncInfo read via getSyncInfo; isValid
 * returns true even when both are null.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.bean.GwSyncInfo;

public final class GwSyncSocketEvent extends SocketMessageEvent {

    private GwSyncInfo gwSyncInfo;

    /**
     * The no-argument form leaves both the message data and the sync info null.
     */
    public GwSyncSocketEvent() {
        super(null);
    }

    public GwSyncSocketEvent(SocketMessageData data, GwSyncInfo gwSyncInfo) {
        super(data);

        this.gwSyncInfo = gwSyncInfo;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public final GwSyncInfo getSyncInfo() {
        return gwSyncInfo;
    }
}
