/*
 * Socket message event pairing message data with a PKLiveInfo in a public field; it reports valid
 * whatever either of them holds.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.live.pk.PKLiveInfo;

public final class PkLiveSocketEvent extends SocketMessageEvent {

    public PKLiveInfo pkLiveInfo;

    public PkLiveSocketEvent(SocketMessageData data, PKLiveInfo pkLiveInfo) {
        super(data);
        this.pkLiveInfo = pkLiveInfo;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
