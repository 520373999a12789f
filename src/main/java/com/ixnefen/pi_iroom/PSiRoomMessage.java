/*
 * Models a room control message: a type code, a room id, the acting peer and, for accepted joins,
 * the list of peers already present. Static factories build each message type. acceptJoinRequest
 * derives the joining peer's three stream URLs from a PSiRoom.Config, and isValid checks that a
 * message carries the fields its type needs. A no-argument constructor and setters let the fields
 * be filled one at a time.
 */
package com.ixnefen.pi_iroom;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class PSiRoomMessage {

    /**
     * Type codes stored in type. isValid recognises only these six; any other value, including the
     * 0 left by the no-argument constructor, gives 2004.
     */
    public static final int PEER_JOIN_ACCEPTED = 52;
    public static final int PEER_JOINED = 54;
    public static final int PEER_EXIT = 55;
    public static final int PEER_LEFT = 56;
    public static final int IROOM_DESTROYED = 57;
    public static final int PEER_BECOME_VIEWER = 58;

    private PeerInfo peerInfo;
    private ArrayList<PeerInfo> peers;
    /**
     * Starts true, and no constructor or factory here changes it; only setResult does.
     */
    private Boolean result = true;
    private long roomId;

    private int type;

    public PSiRoomMessage() {

    }

    public PSiRoomMessage(int type, long roomId, PeerInfo peerInfo) {
        this.type = type;
        this.roomId = roomId;
        this.peerInfo = peerInfo;
    }

    public PSiRoomMessage(int type, long roomId, PeerInfo peerInfo, Collection<PeerInfo> peers) {
        this.type = type;
        this.roomId = roomId;
        this.peerInfo = peerInfo;
        // The collection is copied into a new ArrayList, so later changes to the caller's
        // collection do not reach the message. A null collection throws NullPointerException here.
        this.peers = new ArrayList<>(peers);
    }

    @SuppressLint("DefaultLocale")
    public static PSiRoomMessage acceptJoinRequest(long roomId, String userId, int streamSlot, PSiRoom.Config iRoomConfig, Collection<PeerInfo> peers) {
        // All three URLs share one pattern. With base B, streamSlot 3, roomId 42 and parameter
        // string P, the result is B/mlinks3_1/42?P. Locale.ENGLISH keeps the slot digits ASCII
        // whatever the device locale.
        String pushUrl = String.format(Locale.ENGLISH, "%s/mlinks%d_1/%s?%s", iRoomConfig.pushBaseUrl(), streamSlot, String.valueOf(roomId), iRoomConfig.pushSubUrlParam());
        String linkUrl = String.format(Locale.ENGLISH, "%s/mlinks%d_1/%s?%s", iRoomConfig.linkBaseUrl(), streamSlot, String.valueOf(roomId), iRoomConfig.linkSubUrlParam());
        String encUrl = String.format(Locale.ENGLISH, "%s/mlinks%d_1/%s?%s", iRoomConfig.encBaseUrl(), streamSlot, String.valueOf(roomId), iRoomConfig.encSubUrlParam());
        PeerInfo peerInfo = new PeerInfo(userId, streamSlot, pushUrl, linkUrl, encUrl);
        return new PSiRoomMessage(PEER_JOIN_ACCEPTED, roomId, peerInfo, peers);
    }

    public static PSiRoomMessage onPeerJoined(long roomId, PeerInfo peerInfo) {
        return new PSiRoomMessage(PEER_JOINED, roomId, peerInfo);
    }

    public static PSiRoomMessage newPeerExit(long roomId, String userId) {
        return new PSiRoomMessage(PEER_EXIT, roomId, new PeerInfo(userId));
    }

    public static PSiRoomMessage newPeerBecomeViewer(long roomId, String userId) {
        return new PSiRoomMessage(PEER_BECOME_VIEWER, roomId, new PeerInfo(userId));
    }

    public static PSiRoomMessage onPeerLeft(long roomId, String userId) {
        return new PSiRoomMessage(PEER_LEFT, roomId, new PeerInfo(userId));
    }

    public static PSiRoomMessage onRoomDestroyed(long roomId) {
        return new PSiRoomMessage(IROOM_DESTROYED, roomId, null);
    }

    public PeerInfo getPeerInfo() {
        return peerInfo;
    }

    public List<PeerInfo> getPeers() {
        return peers;
    }

    public Boolean getResult() {
        return result;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }

    // Returns 0 when valid, 2005 on room id mismatch, 2006 on missing fields, 2004 on unknown type.
    public int isValid(long conversationId) {
        // A conversationId of 0 skips the room check. Otherwise a mismatch, for example 7 against
        // a message for room 8, returns 2005 before the type is examined.
        if (conversationId != 0 && roomId != conversationId) {
            return 2005;
        }
        switch (type) {
            // A destroy message is valid only when it carries no peer, which onRoomDestroyed
            // ensures by passing null.
            case IROOM_DESTROYED:
                if (peerInfo == null) {
                    return 0;
                } else {
                    return 2006;
                }
            case PEER_BECOME_VIEWER:
            case PEER_LEFT:
            case PEER_EXIT:
                if (peerInfo == null || TextUtils.isEmpty(peerInfo.getUid())) {
                    return 2006;
                }
                return 0;

            case PEER_JOINED:
                if (peerInfo == null || TextUtils.isEmpty(peerInfo.getUid())
                        || TextUtils.isEmpty(peerInfo.getEncUrl())
                        || TextUtils.isEmpty(peerInfo.getLinkUrl())
                        || TextUtils.isEmpty(peerInfo.getPushUrl())) {
                    return 2006;
                }
                return 0;

            // Unlike PEER_JOINED, a uid is not required here. The peer list must be present,
            // though it may be empty.
            case PEER_JOIN_ACCEPTED:
                if (peerInfo == null || TextUtils.isEmpty(peerInfo.getEncUrl())
                        || TextUtils.isEmpty(peerInfo.getLinkUrl())
                        || TextUtils.isEmpty(peerInfo.getPushUrl()) || peers == null) {
                    return 2006;
                }
                return 0;
            default:
                return 2004;
        }
    }

    public void setPeerInfo(PeerInfo peerInfo) {
        this.peerInfo = peerInfo;
    }

    public void setPeers(ArrayList<PeerInfo> peers) {
        this.peers = peers;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
