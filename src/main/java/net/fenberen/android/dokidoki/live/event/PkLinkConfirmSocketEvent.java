/*
 * Socket message event pairing message data with a PKLinkConfirmInfo in a public field; isValid
 * returns true without checking either, so null data or a null info still passes.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.live.pk.PKLinkConfirmInfo;

public final class PkLinkConfirmSocketEvent extends SocketMessageEvent {

    public PKLinkConfirmInfo pkLinkConfirmInfo;

    public PkLinkConfirmSocketEvent(SocketMessageData data, PKLinkConfirmInfo pkLinkConfirmInfo) {
        super(data);
        this.pkLinkConfirmInfo = pkLinkConfirmInfo;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
