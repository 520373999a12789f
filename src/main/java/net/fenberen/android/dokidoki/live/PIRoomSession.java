/*
 * Drives one PIiRoomPeer through joining a live room, merging it with a second room and splitting
 * back, by sending JSON-encoded LegacyCmd commands through changeBehavior. join preloads the room
 * on the peer's worker thread, installs a SilentPeerHook and sends a join command. mergeRooms and
 * splitRooms switch between two rooms and one, then push a new bitrate. isReady and
 * isReadyForMerge require a peer and non-zero room ids before commands are sent, and stop or
 * shutdown zero the room id. The static preloadRoom warms a room without a session.
 */
package net.fenberen.android.dokidoki.live;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixnefen.pi_iroom.PIiRoom;
import com.ixnefen.pi_iroom.PIiRoomPeer;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.data.ChangeRefreshRequest;
import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.data.Cmd;
import com.ixnefen.pi_iroom.data.LegacyCmd;
import com.ixnefen.pi_iroom.data.MergeInfo;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.data.PushTargetConfig;
import com.ixnefen.pi_iroom.data.RxConfig;
import com.ixnefen.pi_iroom.data.SplitInfo;
import com.ixnefen.pi_iroom.utils.PeerHook;
import com.ixnefen.transcoder.utils.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PIRoomSession {
    /**
     * 原房间，区别于roomA，roomB
     */
    private long roomId;

    /**
     * merged rooms
     * 第一个mix的房间
     */
    private long roomA;
    /**
     * merged rooms
     * 第二个mix的房间
     */
    private long roomB;

    /**
     * 当前活跃房间：roomId与roomA相同时为roomB，否则为roomA
     */
    private long activeRoom;

    /**
     * 推流地址
     */
    private String pushUrl;

    // May be null
    private PIiRoomPeer peer;
    /**
     * Created on the first join and reused by later joins.
     */
    private PeerHook peerHook;

    public PIRoomSession(PIiRoomPeer peer, long roomId, String pushUrl) {
        this(peer, roomId, 0, 0, pushUrl);
    }

    public PIRoomSession(PIiRoomPeer peer, long roomId) {
        this(peer, roomId, null);
    }

    public PIRoomSession(PIiRoomPeer peer, long roomId, long roomA, long roomB, String pushUrl) {
        this.peer = peer;
        this.roomId = roomId;
        this.roomA = roomA;
        this.roomB = roomB;
        // With roomId 10, roomA 10 and roomB 20, activeRoom is 20. When roomId matches neither,
        // roomA is used, so both merge ids at 0 leave it 0.
        this.activeRoom = (this.roomId == this.roomA) ? this.roomB : this.roomA;
        this.pushUrl = pushUrl;
    }

    /**
     * Get the LegacyCmd that combines the given room ID and other parameters.
     *
     * @param leaveOriginBehavior Whether it will leave the room that joined last time.
     */
    private static Cmd buildLegacyCmd(boolean leaveOriginBehavior, long rid) {
        LegacyCmd legacyCmd = new LegacyCmd();
        if (leaveOriginBehavior) {
            legacyCmd.setLeave_origin_behavior(1);
        }
        // Joining uses modes 1, 4 and 4; merge commands use 2, 2 and 2, and split uses 1 and 1.
        legacyCmd.setPush_mode(1);
        legacyCmd.setPlay_mode(4);
        legacyCmd.setPlay_stream_mode(4);
        return new Cmd(rid, JSON.toJSONString(legacyCmd));
    }

    /**
     * Preload the room and join.
     *
     * @param uid Not my id, it's the id to get stream.
     */
    public void join(final String uid, final String playUrl) {
        if (!isReady()) {
            return;
        }
        // The three steps run in this order on the peer's worker thread, after isReady was checked
        // on the calling thread. Preloading uses the peer's own uid as the local uid.
        peer.runOnWorkerThread(() -> {
            preloadRoomInternal(peer.getUid(), uid, roomId, true, playUrl);
            if (peerHook == null) {
                peerHook = new SilentPeerHook(PIRoomSession.this);
            }
            peer.setPeerHook(peerHook);
            // The false flag with a single command marks a plain join, unlike the true flag sent
            // when merging or splitting.
            peer.changeBehavior(false, Collections.singletonList(buildLegacyCmd(true, roomId)));
        });
    }

    public void mergeRooms(long rid1, long rid2, int bitrate) {
        // The new pair and activeRoom are stored even when the check below fails.
        this.roomA = rid1;
        this.roomB = rid2;

        this.activeRoom = (this.roomId == this.roomA) ? this.roomB : this.roomA;

        if (!isReadyForMerge()) {
            return;
        }
        List<Cmd> cmds = new ArrayList<>();
        // Each room gets a play command, and only the one equal to roomId carries the push URL.
        cmds.add(buildPlayCmd(roomA, false, roomA == roomId));
        cmds.add(buildPlayCmd(roomB, false, roomB == roomId));
        // roomA is named first in the merge info, followed by the list of both rooms.
        String mergeInfo = JSON.toJSONString(new MergeInfo(roomA, new ArrayList<>(Arrays.asList(roomA, roomB))));
        peer.changeBehavior(true, cmds, mergeInfo, null);
        // The bitrate is pushed after the behavior change; updateBitrate does nothing without a
        // peer.
        updateBitrate(bitrate);
    }

    public void splitRooms(int bitrate) {
        if (!isReadyForMerge()) {
            return;
        }
        String splitInfo = JSON.toJSONString(SplitInfo.getDiscreteSplitInfo(roomA, Arrays.asList(roomA, roomB)));
        // Only activeRoom gets a command, with push and play modes 1, and splitInfo takes the
        // place of mergeInfo.
        peer.changeBehavior(true, Collections.singletonList(buildCmd(activeRoom)), null, splitInfo);
        // Clearing activeRoom makes isReadyForMerge false, so a second split is ignored until
        // mergeRooms sets a pair again.
        activeRoom = 0;
        updateBitrate(bitrate);
    }

    private void updateBitrate(int bitrate) {
        if (peer != null) {
            PushTargetConfig pushTargetConfig = new PushTargetConfig();
            pushTargetConfig.setBitrate(bitrate);
            peer.updatePushConfig(pushTargetConfig);
        }
    }

    public void setRoom(String uid, long rid, String pushUrl) {
        // The third argument is handed to join as its play URL; the pushUrl field is not changed.
        this.roomId = rid;
        join(uid, pushUrl);
    }

    public void resetBehavior() {
        if (!isReady()) {
            return;
        }
        // Plays roomId alone, with leave-origin set and the push URL attached when one is stored.
        peer.changeBehavior(false, Collections.singletonList(buildPlayCmd(this.roomId, true, true)));
    }

    public void stop() {
        if (!isReady()) {
            return;
        }

        // Forcing the peer down and zeroing roomId makes every public method except setRoom return
        // early afterwards.
        peer.forceShutdown();
        this.roomId = 0;
    }

    public void shutdown() {
        if (!isReady()) {
            return;
        }

        // Same steps as stop.
        peer.forceShutdown();
        this.roomId = 0;
    }

    private boolean isReady() {
        return !(peer == null || roomId == 0);
    }

    /**
     * 判断是否已经准备好
     */
    private boolean isReadyForMerge() {
        // activeRoom is 0 after a split, or when roomId equals roomA while roomB is 0.
        return !(peer == null || roomId == 0 || roomA == 0 || roomB == 0 || activeRoom == 0);
    }

    private Cmd buildPlayCmd(long rid, boolean leaveOriginBehavior, boolean withPushUrl) {
        LegacyCmd legacyCmd = new LegacyCmd();
        if (leaveOriginBehavior) {
            legacyCmd.setLeave_origin_behavior(1);
        }
        legacyCmd.setPush_mode(2);
        legacyCmd.setPlay_mode(2);
        legacyCmd.setPlay_stream_mode(2);
        // The URL is encoded as UTF-8; if encoding throws, the trace is printed and the command
        // goes out without it.
        if (!TextUtils.isEmpty(pushUrl) && withPushUrl) {
            try {
                legacyCmd.setPush_url_turnp(URLEncoder.encode(pushUrl, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return new Cmd(rid, JSON.toJSONString(legacyCmd));
    }

    private Cmd buildCmd(long rid) {
        LegacyCmd legacyCmd = new LegacyCmd();
        legacyCmd.setPush_mode(1);
        legacyCmd.setPlay_mode(1);
        return new Cmd(rid, JSON.toJSONString(legacyCmd));
    }

    public static void preloadRoom(String myUid, String peerUid, long rid, String playUrl) {
        // Passes now as false, while join preloads with now true.
        preloadRoomInternal(myUid, peerUid, rid, false, playUrl);
    }

    private static void preloadRoomInternal(String myUid, String peerUid, long rid, boolean now, String playUrl) {

        // The player-level preload of playUrl runs before the room preload is built.
        IjkMediaPlayer.psglobal_preload(playUrl);
        ChangeRefreshRequest changeRefreshRequest = ChangeRefreshRequest.change("1.8.0.1-20191223-0930R", DeviceUtil.getDeviceId(),
                PIiRoomShared.getGroupId(), myUid, false, Collections.singletonList(buildLegacyCmd(true, rid)), "", "");
        // The result is built here rather than received, listing rid as the only joined room with
        // result code 0 and the settings below.
        ChangeRefreshResult changeRefreshResult = new ChangeRefreshResult();
        changeRefreshResult.setRs_result(0);
        changeRefreshResult.setLagacyLongJoinedRooms(Collections.singletonList(rid));
        RxConfig rxConfig = new RxConfig();
        rxConfig.setHb(-1);
        rxConfig.setHb_timeout(-1);
        rxConfig.setRefresh(-1);
        rxConfig.setRx_retry(3);
        rxConfig.setRx_timeout(5000);
        changeRefreshResult.setRx_config(rxConfig);
        changeRefreshResult.setRefresh(-1);
        PlayTarget playTarget = new PlayTarget();
        playTarget.setPlay_stream_mode(4);
        playTarget.setForce_start(false);
        playTarget.setRid(rid);
        playTarget.setSlot(0);
        playTarget.setTo_uid("");
        playTarget.setFrom_uid(peerUid);
        playTarget.setPzb_data(Arrays.asList("", "", "", "", ""));
        // playUrl fills the fourth of five url slots, and pzb_data holds five empty entries to
        // match.
        playTarget.setUrl(Arrays.asList("", "", "", playUrl, ""));
        changeRefreshResult.setPlay_targets(Collections.singletonList(playTarget));
        PIiRoom.preload(PIiRoomShared.getNdSelect(), PIiRoomShared.getGroupId(), changeRefreshRequest, changeRefreshResult, now);
    }
}
